/*
 * Collects the server endpoint strings and the integer request codes the app uses. Every endpoint
 * is built once, at class load, by appending a path to PRIMARY_URL. The base therefore comes from
 * the jxnews.url system property if it is set before this class is first used, and from the
 * built-in default otherwise. The Req_ codes run from 0x00 to 0x26 with no gaps or repeats, so
 * each request kind has its own what value for HttpListener callbacks.
 */
package com.app.http;

/**
 * Description : 所有HTTP请求
 */
public class HttpUrls {

    /*所有接口共有的URL*/
    /** 正式链接 */
    public static final String PRIMARY_URL = System.getProperty("jxnews.url", "http://203.0.113.10/v2");
    /*直播*/
    public static final int Req_Video_Live = 0x00;//获取直播列表
    /**
     * Endpoint strings are static but not final, so other code can replace one at run time, while
     * the int codes are constants. Each endpoint copies PRIMARY_URL when the class loads, so a
     * later change to the property is not seen.
     */
    public static String VideoLive = PRIMARY_URL + "/Video/Live";

     /*视频*/
    public static final int Req_Video = 0x01;//获取视频列表
    public static String Video = PRIMARY_URL + "/Video";


    /*资讯集合*/
    public static final int Req_News = 0x02;//获取新闻
    /**
     * The next entry, V2_NEWS_ITEM, ends in a dash so an id can be appended: an id of 42 gives
     * PRIMARY_URL followed by /News-42. Activity, Ad, Search and Vote end in a slash, so callers
     * add the next path segment without one.
     */
    public static String News = PRIMARY_URL + "/News";

    /*获取单个资讯列表*/
    public static String V2_NEWS_ITEM = PRIMARY_URL + "/News-";

    /*用户*/
    public static final int Req_UserRegister = 0x03;//用户注册
    /**
     * Codes and endpoints are not paired one to one: three codes sit beside the single User
     * endpoint, so one endpoint can serve several codes.
     */
    public static final int Req_UserRegisterSendCode = 0x04;//用户注册发送验证码
    public static final int Req_UserLogin = 0x05;//用户登录
    public static String User = PRIMARY_URL + "/User";

    /*版本*/
    public static final int Req_Version = 0x06;//版本检查
    public static String Version = PRIMARY_URL + "/Version";

    /*专题*/
    public static String Special = PRIMARY_URL + "/Special";
    /*反馈*/
    public static String Feedback = PRIMARY_URL + "/Feedback";
    /*文件*/
    public static String File = PRIMARY_URL + "/File";

    /*重置密码*/
    public static final int Req_UserReset = 0x07;//重置密码
    public static final int Req_UserResetCode = 0x08;//重置码

    /*资讯详情*/
    public static final int Req_NewsDetail = 0x09;//资讯详情
    public static final int Req_NewsComment = 0x0A;//资讯评论
    /*活动列表*/
    public static final int Req_ActivityList = 0x0B;
    /*意见反馈*/
    public static final int Req_FeedBack = 0x0C;
    /*上传图片*/
    public static final int Req_UploadFile = 0x0D;

     /*帮助*/
    public static String Helps = PRIMARY_URL + "/Helps";
    /*上传头像*/
    public static final int Req_UserChangeFace = 0x0E;
    /*修改昵称*/
    public static final int Req_UserChangeNick = 0x0F;
    /*获取用户个人信息*/
    public static final int Req_UserInfo = 0x10;
     /*修改密码*/
    public static final int Req_UserChangePwd = 0x11;
    /*关于我们*/
    public static final int Req_AbortUs = 0x12;


    /*问政列表*/
    public static final int Req_WzList = 0x13;
    /*问政详情*/
    public static final int Req_WzDetail = 0x14;

    /*问政*/
    public static String Politics = PRIMARY_URL + "/Politics";
    /*活动*/
    public static String Activity = PRIMARY_URL + "/Activity/";
    /*活动详情*/
    public static final int Req_ActivityDetail = 0x15;
    /*广告*/
    public static String Ad = PRIMARY_URL + "/Ad/";

    /*广告*/
    public static final int Req_AD = 0x16;
    /*活动*/
    public static final int Req_ACTIVITYSING = 0x17;
    public static final int Req_WZTS = 0x18;
    public static final int Req_WZQEQ = 0x19;

     /*论坛*/
    public static String BBS = PRIMARY_URL + "/BBS";
    /*论坛板块*/
    public static String Line = PRIMARY_URL + "/Line";
    /*论坛列表*/
    public static final int Req_BBS = 0x1A;
     /*论坛板块*/
    public static final int Req_BBSFORM = 0x1B;
     /*论坛板块详情*/
    public static final int Req_BBSFORMDETAIL = 0x1C;

     /*论坛板块轮播*/
    public static final int Req_BBSBANNER = 0x1D;
    /*我的评论*/
    public static final int Req_MYCOMMENT = 0x1E;
    /*我的点赞*/
    public static final int Req_MYLIKE = 0x1F;
    /*发帖*/
    public static final int Req_BBSADD = 0x20;

     /*搜索*/
    public static String Search = PRIMARY_URL + "/Search/";
    /*搜索*/
    public static final int Req_SEARCH = 0x21;
        /*首页推送*/
    public static final int Req_WELCOMEAD = 0x22;

    /*我要投票列表*/
    public static final int Req_VOTE = 0x23;


     /*投票*/
    public static String Vote = PRIMARY_URL + "/Vote/";
    /*投票*/
    public static final int Req_VOTE_ITEMS = 0x24;//投票列表
    /*投票*/
    public static final int Req_VOTE_ITEMS_VOTE = 0x25;//用户是否投票
    /*投票*/
    public static final int Req_VOTE_ITEMS_VOTE_POST = 0x26;//用户投票
}
