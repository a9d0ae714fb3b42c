/*
 * Data holder for one activity entry in a list: counts, title, image address, tag and type, all
 * plain get/set with no checks. It extends BaseModle, so each entry also carries the inherited ID.
 */
package com.app.bean.activity;

import com.app.bean.BaseModle;

public class ActivityListBean extends BaseModle {


    /**
     * JoinCount : 4
     * BaseCount : 4
     * Title : 活动一
     * Tag : 活动标签
     * Type : 2
     */

    private int JoinCount;//参与人数
    /**
     * Kept apart from JoinCount; nothing in this class adds the two together.
     */
    private int BaseCount;//基数
    private String Title;//活动标题
    private String Face;//活动图片地址
    private String Tag;//活动标签
    /**
     * Plain int; no mapping of its values is defined in this class.
     */
    private int Type;//活动类型

    public int getJoinCount() {
        return JoinCount;
    }

    public void setJoinCount(int joinCount) {
        JoinCount = joinCount;
    }

    public int getBaseCount() {
        return BaseCount;
    }

    public void setBaseCount(int baseCount) {
        BaseCount = baseCount;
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

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
