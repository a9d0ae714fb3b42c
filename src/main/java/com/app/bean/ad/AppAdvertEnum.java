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
    Video(6),
    Vote(32);
    private int index;

    private AppAdvertEnum(int tmp) {
        index = tmp;
    }


    public static AppAdvertEnum getEnum(int index) {
        AppAdvertEnum HomeTabtmp = None;
        switch (index) {
            case 0:
                HomeTabtmp = None;
                break;
            case 1:
                HomeTabtmp = Web;
                break;
            case 2:
                HomeTabtmp = News;
                break;
            case 3:
                HomeTabtmp = Activity;
                break;
            case 4:
                HomeTabtmp = BBS;
                break;
            case 5:
                HomeTabtmp = Politics;
                break;
            case 6:
                HomeTabtmp = Video;
                break;
            case 20:
                HomeTabtmp = TopNews;
                break;
            case 21:
                HomeTabtmp = HotNews;
                break;
            case 22:
                HomeTabtmp = SharpNews;
                break;
            case 23:
                HomeTabtmp = LineNews;
                break;
            case 32:
                HomeTabtmp = Vote;
                break;
        }
        return HomeTabtmp;
    }

    public int getIndex() {
        return index;
    }

    }
