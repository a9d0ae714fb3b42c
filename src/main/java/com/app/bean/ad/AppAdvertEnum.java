/*
 * Maps int codes to link targets and back: each constant keeps its code in index, and getEnum
 * turns a code into its constant.
 */
package com.app.bean.ad;

/**
 * 广告各种链接 返回列表定位跳转
 */
public enum AppAdvertEnum {

    None(0),
    Web(1),
    News(2),
    Activity(3),
    BBS(4),
    Politics(5),
    TopNews(20),
    HotNews(21),
    SharpNews(22),
    LineNews(23),
    /**
     * Video is declared after LineNews but has code 6, so ordinal() does not match the code; use
     * getIndex instead.
     */
    Video(6),
    Vote(32);
    private int index;

    private AppAdvertEnum(int index) {
        this.index = index;
    }


    /**
     * Any code without a case, such as 7, keeps the starting None; 32 gives Vote. Code 0 also
     * gives None, so the result cannot tell an unknown code from zero. A new constant needs its
     * own case here or it maps to None.
     */
    public static AppAdvertEnum getEnum(int index) {
        AppAdvertEnum result = None;
        switch (index) {
            case 0:
                result = None;
                break;
            case 1:
                result = Web;
                break;
            case 2:
                result = News;
                break;
            case 3:
                result = Activity;
                break;
            case 4:
                result = BBS;
                break;
            case 5:
                result = Politics;
                break;
            case 6:
                result = Video;
                break;
            case 20:
                result = TopNews;
                break;
            case 21:
                result = HotNews;
                break;
            case 22:
                result = SharpNews;
                break;
            case 23:
                result = LineNews;
                break;
            case 32:
                result = Vote;
                break;
        }
        return result;
    }

    public int getIndex() {
        return index;
    }

    }
