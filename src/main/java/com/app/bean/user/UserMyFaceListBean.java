/*
 * One saved favourite: its title, the Intime string and a Type code, added to the BaseModle
 * fields.
 */
package com.app.bean.user;

import com.app.bean.BaseModle;

/**
 * Description : 我的收藏 (Type 见 AppAdvertEnum)
 */
public class UserMyFaceListBean extends BaseModle {

    private String Title;
    private String Intime;
    private int Type;

    public String getTitle() {
        return Title;
    }

    public String getIntime() {
        return Intime;
    }

    public int getType() {
        return Type;
    }
}
