/*
 * Data holder for one candidate in a vote activity: its number, title, image, vote and view
 * counts, and a CanVote value. It extends BaseModle for the ID and is the element type of the
 * Items list in ActivityVoteDetailBean.
 */
package com.app.bean.activity.vote;

import com.app.bean.BaseModle;

public class ActivityVoteItemBean extends BaseModle {

    /**
     * Number : 1
     * Title : 活动Title
     * Face : 活动图片
     * Votes : 5
     * View : 80
     * CanVote : 1
     */

    private int Number;//活动序号
    private String Title;//活动标题
    private String Face;//活动图片
    private int Votes;//点赞数
    private int View;//阅读数
    /**
     * An int, not a boolean, so it can carry values beyond 0 and 1; the sample above shows 1.
     */
    private int CanVote;//应该投票数

    public int getNumber() {
        return Number;
    }

    public void setNumber(int number) {
        Number = number;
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

    public int getView() {
        return View;
    }

    public void setView(int view) {
        View = view;
    }

    public int getCanVote() {
        return CanVote;
    }

    public void setCanVote(int canVote) {
        CanVote = canVote;
    }
}
