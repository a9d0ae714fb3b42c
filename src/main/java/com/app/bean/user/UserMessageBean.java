/*
 * One user message: its text plus the Type and Param values, read by Gson from keys with the same
 * names.
 */
package com.app.bean.user;

/**
 * Description : 我的消息 (Type/Param 见 AppAdvertEnum)
 */
public class UserMessageBean {

    private String Content;
    private int Type;
    private String Param;

    public String getContent() {
        return Content;
    }

    public int getType() {
        return Type;
    }

    public String getParam() {
        return Param;
    }
}
