/*
 * Data holder for the launch-screen advert: title, banner address, a type code with its Param,
 * play time and a release flag. It does not extend BaseModle, so it has no ID, but it is
 * Serializable itself.
 */
package com.app.bean.ad;

import java.io.Serializable;

/**
 * 启动页广告
 */
public class AppAdvertBean implements Serializable{
    private String Title;
    private String Banner;
    /**
     * An int code; AppAdvertEnum.getEnum maps ints like this to constants, returning None for
     * unlisted ones.
     */
    private int Type;
    private String Param;
    private int PlayTime;
    private boolean Release;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getBanner() {
        return Banner;
    }

    public void setBanner(String banner) {
        Banner = banner;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getParam() {
        return Param;
    }

    public void setParam(String param) {
        Param = param;
    }

    public int getPlayTime() {
        return PlayTime;
    }

    public void setPlayTime(int playTime) {
        PlayTime = playTime;
    }

    public boolean isRelease() {
        return Release;
    }

    public void setRelease(boolean release) {
        Release = release;
    }
}
