/*
 * Request body for submitting a comment: the text in Content and an int Key, which stays 0 unless
 * set. Unlike most beans here, it does not extend BaseModle.
 */
package com.app.bean.comment;

/**
 * Description : 提交评论
 */
public class CommentRequestBean {

    /**
     * Key : 0
     * Content : string
     */
    private String Content;
    private int Key;

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public int getKey() {
        return Key;
    }

    public void setKey(int Key) {
        this.Key = Key;
    }
}
