/*
 * Activity detail response filled by Gson, which matches each capitalised field name to the same
 * JSON key exactly. A key the server leaves out keeps its default: objects and strings stay null,
 * numbers stay 0 and IsCollection stays false. So Banners, Address and the HTML strings may be
 * null.
 */
package com.app.bean.activity;

import com.app.bean.BaseModle;
import com.app.bean.area.AreaLocationBean;

import java.util.List;

/**
 * Description : 活动详情
 */
public class ActivityDetailBean extends BaseModle {

    private List<String> Banners;
    private String Title;
    private String Subtitle;
    private String Link;//分享链接
    private int JoinCount;//报名人数
    private int Places;//名额
    private double Price;
    private double Market;//原价
    /**
     * Nested location with the address text and the coordinates. It is null when the response has
     * no Address.
     */
    private AreaLocationBean Address;
    private String Deadline;//报名截止
    private String StartTime;
    private String Content;//HTML
    private String Remark;//HTML
    private boolean IsCollection;

    public List<String> getBanners() {
        return Banners;
    }

    public String getTitle() {
        return Title;
    }

    public String getSubtitle() {
        return Subtitle;
    }

    public String getLink() {
        return Link;
    }

    public int getJoinCount() {
        return JoinCount;
    }

    public int getPlaces() {
        return Places;
    }

    public double getPrice() {
        return Price;
    }

    public double getMarket() {
        return Market;
    }

    public AreaLocationBean getAddress() {
        return Address;
    }

    public String getDeadline() {
        return Deadline;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getContent() {
        return Content;
    }

    public String getRemark() {
        return Remark;
    }

    public boolean isIsCollection() {
        return IsCollection;
    }
}
