/*
 * Request body for sending feedback, holding only a single Content string.
 */
package com.app.bean.feedback;

/**
 * Description : 反馈
 */
public class FeedbackRequestBean {

    /**
     * Content : string
     */

    private String Content;

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }
}
