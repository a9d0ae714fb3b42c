/*
 * Write-only body for a phone login, which Gson serializes as Mobile and Password.
 */
package com.app.bean.user;

/**
 * Description : 手机登录
 */
public class UserLoginRequest {

    private String Mobile;
    private String Password;

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
