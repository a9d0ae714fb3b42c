/*
 * Holds the fields of a third-party login request: an OS code, a Type code, an OpenID, a Token and
 * an Expires value, named as in the doc comment. Type and Expires stay 0 and the strings stay null
 * until set.
 */
package com.app.bean.user;

/**
 * Description : 第三方登录信息
 */
public class UserOtherLoginBean {


    /**
     * OS : 0
     * Type : 0
     * OpenID : string
     * Token : string
     * Expires : 0
     */
    private int OS = 1;
    private int Type;
    private String OpenID;
    private String Token;
    private int Expires;

    public int getOS() {
        return OS;
    }

    public void setOS(int OS) {
        this.OS = OS;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getOpenID() {
        return OpenID;
    }

    public void setOpenID(String OpenID) {
        this.OpenID = OpenID;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public int getExpires() {
        return Expires;
    }

    public void setExpires(int Expires) {
        this.Expires = Expires;
    }
}
