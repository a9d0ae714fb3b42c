/*
 * Request body for adding a forum post: forum and group IDs, subject, content and a list of
 * ComplaintSeelctImg images. It neither extends BaseModle nor is Serializable.
 */
package com.app.bean.bbs;

import com.app.bean.complaints.ComplaintSeelctImg;

import java.util.List;

public class BBsAddFormRequest {

    private int ForumID;
    private String Subject; // 标题
    private String Content;//内容
    private int GroupID;
    /**
     * App starts at 2 and keeps it unless setApp changes it; ForumID and GroupID start at 0.
     */
    private int App = 2;
    /**
     * Null until setImages; the setter stores the given list itself.
     */
    private List<ComplaintSeelctImg> Images; // 图片数组

    public List<ComplaintSeelctImg> getImages() {
        return Images;
    }

    public void setImages(List<ComplaintSeelctImg> images) {
        Images = images;
    }

    public int getForumID() {
        return ForumID;
    }

    public void setForumID(int forumID) {
        ForumID = forumID;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getGroupID() {
        return GroupID;
    }

    public void setGroupID(int groupID) {
        GroupID = groupID;
    }

    public int getApp() {
        return App;
    }

    public void setApp(int app) {
        App = app;
    }
}
