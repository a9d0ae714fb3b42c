/*
 * Write-only body for submitting a vote entry, with each field written under its own name. Banner
 * becomes a JSON array of image address strings, and VoteID goes out as 0 unless set.
 */
package com.app.bean.activity.vote;

import java.util.List;

/**
 * Description : 投票活动报名作品
 */
public class ActivityPostBean {

    private String Title;
    private String Content;
    private String Participant;//参与者
    private int VoteID;
    private List<String> Banner;//图片地址

    public void setTitle(String title) {
        Title = title;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setParticipant(String participant) {
        Participant = participant;
    }

    public void setVoteID(int voteID) {
        VoteID = voteID;
    }

    public void setBanner(List<String> banner) {
        Banner = banner;
    }
}
