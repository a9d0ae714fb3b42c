/*
 * Holds one item of a column list, with one field per key in the doc comment below, spelled the
 * same way so a name-matching mapper can fill them. Most accessors read or write their field
 * unchanged. The title getter is the exception: it filters non-empty titles on every read. Nested
 * data comes as a list of RelevantBean and a list of plain strings.
 */
package com.app.bean.column;

import com.app.bean.BaseModle;
import com.app.utils.AppConfig;
import com.app.utils.StringUtil;

import java.util.List;

/**
 * Description : 栏目列表
 */
public class ColumnListBean extends BaseModle {


    /**
     * IsAd : false
     * Href : string
     * Banner : string
     * IsCollection : true
     * Relevant : [{"Relevant": "string"}]
     * Source : string
     * CommentCount : 0
     * Content : string
     * Title : string
     * Link : string
     * ReleaseTime : string
     * View : 0
     * LikeCount : 0
     * ShareCount : 0
     * Face : array
     */

    private boolean IsAd;
    private String Href;
    private String Banner;
    private boolean IsCollection;
    /**
     * Each entry wraps one string. The field is null until set, and the getter returns the same
     * list object, so changes made through it reach this bean.
     */
    private List<RelevantBean> Relevant;
    private String Source;
    private int CommentCount;
    private String Content;
    private String Title;
    private String Link;
    private String ReleaseTime;
    /**
     * The int counters stay 0 until their setters are called.
     */
    private int View;
    private int LikeCount;
    private int ShareCount;
    private List<String> Face;

    public boolean isIsAd() {
        return IsAd;
    }

    public void setIsAd(boolean IsAd) {
        this.IsAd = IsAd;
    }

    public String getHref() {
        return Href;
    }

    public void setHref(String Href) {
        this.Href = Href;
    }

    public String getBanner() {
        return Banner;
    }

    public void setBanner(String Banner) {
        this.Banner = Banner;
    }

    public boolean isIsCollection() {
        return IsCollection;
    }

    public void setIsCollection(boolean IsCollection) {
        this.IsCollection = IsCollection;
    }

    public List<RelevantBean> getRelevant() {
        return Relevant;
    }

    public void setRelevant(List<RelevantBean> Relevant) {
        this.Relevant = Relevant;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String Source) {
        this.Source = Source;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int CommentCount) {
        this.CommentCount = CommentCount;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getTitle() {
        // A title that StringUtil.isEmptyString reports as empty is returned as stored. Any other
        // title goes through AppConfig.replaceStringHtml on each call. The stored field never
        // changes, so setTitle followed by getTitle can return a different string.
        return StringUtil.isEmptyString(Title) ? Title : AppConfig.replaceStringHtml(Title);
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public String getReleaseTime() {
        return ReleaseTime;
    }

    public void setReleaseTime(String ReleaseTime) {
        this.ReleaseTime = ReleaseTime;
    }

    public int getView() {
        return View;
    }

    public void setView(int View) {
        this.View = View;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int LikeCount) {
        this.LikeCount = LikeCount;
    }

    public int getShareCount() {
        return ShareCount;
    }

    public void setShareCount(int ShareCount) {
        this.ShareCount = ShareCount;
    }

    public List<String> getFace() {
        return Face;
    }

    public void setFace(List<String> Face) {
        this.Face = Face;
    }

}
