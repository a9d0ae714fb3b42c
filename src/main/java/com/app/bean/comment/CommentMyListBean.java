/*
 * One of the user's own comments: the inherited comment fields plus Source, the item the comment
 * belongs to.
 */
package com.app.bean.comment;

/**
 * Description : 我的评论
 */
public class CommentMyListBean extends CommentListBean {

    private CommentSource Source;

    public CommentSource getSource() {
        return Source;
    }
}
