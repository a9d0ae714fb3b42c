/*
 * Holds the four parts of a share: image address, text, title and link. It is a plain value object
 * with getters and setters and no checks, so any field may be null.
 */
package com.app.ui.shared;

/**
 * 分享内容
 */
public class ShareModel {
    private String imageUrl;
    private String text;
    private String title;
    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
