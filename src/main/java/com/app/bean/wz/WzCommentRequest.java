/*
 * Comment body for an inquiry item that adds Nickname, Title and the target Id to the inherited
 * request fields. Gson serializes the superclass and subclass fields together.
 */
package com.app.bean.wz;

import com.app.bean.comment.CommentRequestBean;

/**
 * Description : 问政评论 (Content 来自 CommentRequestBean)
 */
public class WzCommentRequest extends CommentRequestBean {

    private String Nickname;
    private String Title;
    private int Id;

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setId(int id) {
        Id = id;
    }
}
