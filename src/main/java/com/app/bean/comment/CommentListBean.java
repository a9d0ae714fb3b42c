/*
 * Holds one comment, with a field per key in the doc comment and a nested CommentUserInfo for the
 * commenter's nick and face. WzDetailBean reuses it for its comment list.
 */
package com.app.bean.comment;

import com.app.bean.BaseModle;

public class CommentListBean extends BaseModle {


    /**
     * User : {"Nick":"string","Face":"string"}
     * Intime : string
     * Author : string
     * CreatedAt : string
     * Text : string
     * Content : string
     */
    private String Author;
    /**
     * Author, CreatedAt and Text are the keys WzDetailBean's doc comment lists for its comments.
     * Content and Intime are carried alongside them.
     */
    private String CreatedAt;
    private String Text;
    private String Content;
    private String Intime;
    private CommentUserInfo User;

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String Author) {
        this.Author = Author;
    }

    public String getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(String CreatedAt) {
        this.CreatedAt = CreatedAt;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getIntime() {
        return Intime;
    }

    public void setIntime(String Intime) {
        this.Intime = Intime;
    }

    public CommentUserInfo getUser() {
        return User;
    }

    public void setUser(CommentUserInfo User) {
        this.User = User;
    }
}
