/*
 * Holds one entry of WzDetailBean's Answer list: DateLine, Officer and Text strings named as the
 * keys in the doc comment. All three stay null until set.
 */
package com.app.bean.wz;

/**
 * Description :官方回复
 */
public class WzAnswerBean {

    /**
     * DateLine : string
     * Officer : string
     * Text : string
     */

    private String DateLine;
    private String Officer;
    private String Text;

    public String getDateLine() {
        return DateLine;
    }

    public void setDateLine(String DateLine) {
        this.DateLine = DateLine;
    }

    public String getOfficer() {
        return Officer;
    }

    public void setOfficer(String Officer) {
        this.Officer = Officer;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }
}
