/*
 * Holds one detail record. It pairs the main Title, Text, Author and DateLine with counters and a
 * collection flag. It also carries the comments under the record as CommentListBean items and the
 * replies as WzAnswerBean items. Field names follow the doc comment keys, including the lowercase
 * rtype, so a mapper that matches names exactly needs them as written. Unlike most beans here, it
 * does not extend BaseModle.
 */
package com.app.bean.wz;

import com.app.bean.comment.CommentListBean;

import java.util.List;

/**
 * Description : 问政列表详情
 */
public class WzDetailBean {


    /**
     * Link : string
     * IsCollection : true
     * ShareCount : 0
     * LikeCount : 0
     * CollectionCount : 0
     * rtype : string
     * Replies : 0
     * CommentList : [{"Author":"string","CreatedAt":"string","Text":"string"}]
     * Title : string
     * Text : string
     * Author : string
     * DateLine : string
     * Answer : [{"DateLine":"string","Officer":"string","Text":"string"}]
     */

    private String Link;
    private boolean IsCollection;
    private int ShareCount;
    private int LikeCount;
    /**
     * The counters are plain ints that stay 0 until set. Nothing here keeps ShareCount, LikeCount
     * or CollectionCount in step with IsCollection or the lists.
     */
    private int CollectionCount;
    private String rtype;
    /**
     * Replies is a separate count and is not derived from the size of CommentList or Answer.
     */
    private int Replies;
    private String Title;
    private String Text;
    private String Author;
    private String DateLine;
    /**
     * Both lists are stored and returned by reference without copying, and they stay null until
     * set, so callers must check for null before iterating.
     */
    private List<CommentListBean> CommentList;
    private List<WzAnswerBean> Answer;
    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public boolean isIsCollection() {
        return IsCollection;
    }

    public void setIsCollection(boolean IsCollection) {
        this.IsCollection = IsCollection;
    }

    public int getShareCount() {
        return ShareCount;
    }

    public void setShareCount(int ShareCount) {
        this.ShareCount = ShareCount;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int LikeCount) {
        this.LikeCount = LikeCount;
    }

    public int getCollectionCount() {
        return CollectionCount;
    }

    public void setCollectionCount(int CollectionCount) {
        this.CollectionCount = CollectionCount;
    }

    public int getReplies() {
        return Replies;
    }

    public void setReplies(int Replies) {
        this.Replies = Replies;
    }

    public List<CommentListBean> getCommentList() {
        return CommentList;
    }

    public void setCommentList(List<CommentListBean> CommentList) {
        this.CommentList = CommentList;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String Author) {
        this.Author = Author;
    }

    public String getDateLine() {
        return DateLine;
    }

    public void setDateLine(String DateLine) {
        this.DateLine = DateLine;
    }

    public List<WzAnswerBean> getAnswer() {
        return Answer;
    }

    public void setAnswer(List<WzAnswerBean> Answer) {
        this.Answer = Answer;
    }
}
