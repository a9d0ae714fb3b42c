/*
 * Inquiry list item read by Gson. Unlike the other keys, rtype is lowercase, and because Gson
 * matches names exactly the JSON key has to be lowercase too.
 */
package com.app.bean.wz;

import com.app.bean.BaseModle;

/**
 * Description : 问政列表
 */
public class WzListBean extends BaseModle {

    private String Title;
    private int QuestionType;//1-4
    private String rtype;
    private String Intime;

    public String getTitle() {
        return Title;
    }

    public int getQuestionType() {
        return QuestionType;
    }

    public String getRtype() {
        return rtype;
    }

    public String getIntime() {
        return Intime;
    }
}
