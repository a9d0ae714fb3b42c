/*
 * Detail form of a forum post: it extends BBsFormListBean, keeping title, author, counts,
 * ImageUrls and ID, and adds banner, like, collection and share counts, a collection flag, web
 * link, text, an image list and related posts.
 */
package com.app.bean.bbs;

import java.util.List;

public class BBsFormDetailBean extends BBsFormListBean {

    private String Banner;
    private int LikeCount;//点赞数量
    private int CollectionCount;//收藏
    private int ShareCount;//分享
    private boolean IsCollection;//是否收藏
    private String WebUrl;//网页连接
    private String Text;//内容
    /**
     * A list of image strings, unlike the single ImageUrls string inherited from BBsFormListBean.
     */
    private List<String> Images;
    /**
     * Related posts are held as list beans, so each carries only the list fields and ID.
     */
    private List<BBsFormListBean> Relative;

    public String getBanner() {
        return Banner;
    }

    public void setBanner(String banner) {
        Banner = banner;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }

    public int getCollectionCount() {
        return CollectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        CollectionCount = collectionCount;
    }

    public int getShareCount() {
        return ShareCount;
    }

    public void setShareCount(int shareCount) {
        ShareCount = shareCount;
    }

    /**
     * Getter name is "is" plus the field name IsCollection.
     */
    public boolean isIsCollection() {
        return IsCollection;
    }

    public void setIsCollection(boolean isCollection) {
        IsCollection = isCollection;
    }

    public List<BBsFormListBean> getRelative() {
        return Relative;
    }

    public String getWebUrl() {
        return WebUrl;
    }

    public void setWebUrl(String webUrl) {
        WebUrl = webUrl;
    }

    public List<String> getImages() {
        return Images;
    }

    public void setImages(List<String> images) {
        Images = images;
    }

    /**
     * Stores the given list itself; getRelative returns the same reference.
     */
    public void setRelative(List<BBsFormListBean> relative) {
        Relative = relative;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }
}
