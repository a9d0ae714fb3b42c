/*
 * Detail form of a vote candidate: it extends ActivityVoteItemBean, keeping number, title, image,
 * counts and ID, and adds comment count, participant, share link, body text, ranking and banners.
 */
package com.app.bean.activity.vote;

import java.util.List;

public class ActivityVoteProjectDetailBean extends ActivityVoteItemBean {


    /**
     * CommentCount : 40
     * Banner : ["活动轮播图","活动轮播图"]
     * Participant : 报名参加人
     * ShareLink : 分享连接
     * Content : 正文
     * Ranking : 排名
     */

    private int CommentCount;
    /**
     * Participant is a single string, not a list of people.
     */
    private String Participant;
    private String ShareLink;
    private String Content;
    private int Ranking;
    /**
     * Named Banner here but holds a list, like Banners in ActivityVoteDetailBean; the getter
     * returns the stored list itself.
     */
    private List<String> Banner;

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public List<String> getBanner() {
        return Banner;
    }

    public void setBanner(List<String> banner) {
        Banner = banner;
    }

    public String getParticipant() {
        return Participant;
    }

    public void setParticipant(String participant) {
        Participant = participant;
    }

    public String getShareLink() {
        return ShareLink;
    }

    public void setShareLink(String shareLink) {
        ShareLink = shareLink;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getRanking() {
        return Ranking;
    }

    public void setRanking(int ranking) {
        Ranking = ranking;
    }
}
