/*
 * Data holder for a vote activity's detail view: text, share link, time window, counters, banner
 * addresses and the list of candidate items. It extends BaseModle directly rather than
 * ActivityListBean, so Title, Face and Votes are declared again here. Every accessor stores or
 * returns the field as it is, with no checks or copies.
 */
package com.app.bean.activity.vote;

import com.app.bean.BaseModle;

import java.util.List;

public class ActivityVoteDetailBean extends BaseModle {

    /**
     * Candidates is an int count kept on its own; it is not derived from the size of Items.
     */
    private int Candidates;
    private String Subtitle;//副标题
    private String Content;//正文
    private String ShareLink;//分享连接
    /**
     * Start and end times stay strings; nothing in this class parses or compares them.
     */
    private String StartTime;
    private String EndTime;
    private String Remark;
    private int Views;
    private List<ActivityVoteItemBean> Items;
    private List<String> Banners;
    private boolean IsCollection;
    private String Title;//活动标题
    private String Face;//活动图片地址
    /**
     * Per the field comment this is the participant count, held as given and not summed from the
     * Votes in Items.
     */
    private int Votes;//参与人数
    private boolean UserCanIn;//是否允许参加

    public boolean isUserCanIn() {
        return UserCanIn;
    }

    public void setUserCanIn(boolean userCanIn) {
        UserCanIn = userCanIn;
    }

    public String getShareLink() {
        return ShareLink;
    }

    public void setShareLink(String shareLink) {
        ShareLink = shareLink;
    }

    public String getSubtitle() {
        return Subtitle;
    }

    public void setSubtitle(String subtitle) {
        Subtitle = subtitle;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getCandidates() {
        return Candidates;
    }

    public void setCandidates(int candidates) {
        Candidates = candidates;
    }

    public int getViews() {
        return Views;
    }

    public void setViews(int views) {
        Views = views;
    }

    /**
     * Returns the stored list itself, null until setItems is called, so changes made through it
     * change this bean.
     */
    public List<ActivityVoteItemBean> getItems() {
        return Items;
    }

    public void setItems(List<ActivityVoteItemBean> items) {
        Items = items;
    }

    public List<String> getBanners() {
        return Banners;
    }

    public void setBanners(List<String> banners) {
        Banners = banners;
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

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getFace() {
        return Face;
    }

    public void setFace(String face) {
        Face = face;
    }

    public int getVotes() {
        return Votes;
    }

    public void setVotes(int votes) {
        Votes = votes;
    }
}
