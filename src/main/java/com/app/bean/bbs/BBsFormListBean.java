/*
 * Data holder for one forum post in a list: title, date line, author, view and reply counts, a
 * description and image URLs, plus the ID from BaseModle. BBsFormDetailBean extends it, so fields
 * added here also show up in the detail bean.
 */
package com.app.bean.bbs;

import com.app.bean.BaseModle;

public class BBsFormListBean extends BaseModle {

    private String Title;
    /**
     * The date is kept as a string and is not parsed here.
     */
    private String Dateline;
    private String Author;
    private int Views;
    private int Replies;
    private String Message;//描述
    /**
     * A single string despite the plural name; nothing in this class splits it.
     */
    private String ImageUrls;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDateline() {
        return Dateline;
    }

    public void setDateline(String dateline) {
        Dateline = dateline;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public int getViews() {
        return Views;
    }

    public void setViews(int views) {
        Views = views;
    }

    public int getReplies() {
        return Replies;
    }

    public void setReplies(int replies) {
        Replies = replies;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getImageUrls() {
        return ImageUrls;
    }

    public void setImageUrls(String imageUrls) {
        ImageUrls = imageUrls;
    }
}
