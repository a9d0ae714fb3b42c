/*
 * Navigation column tree read by Gson. Items holds child columns of the same type, nesting as deep
 * as the JSON does. Java serialization carries the whole subtree along with the parent.
 */
package com.app.bean.column;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 首页导航栏目 (Type: 1 网页, 3 活动, 4 论坛, 5 问政, 6 直播, 21/22/23 新闻)
 */
public class NewsMultiGroupBean implements Serializable {

    private String Title;
    private int Type;
    private String Param;
    private List<NewsMultiGroupBean> Items;//子栏目

    public String getTitle() {
        return Title;
    }

    public int getType() {
        return Type;
    }

    public String getParam() {
        return Param;
    }

    public List<NewsMultiGroupBean> getItems() {
        return Items;
    }
}
