/*
 * Write-only body shared by registration and password recovery. Gson sends Mobile, Password, Code
 * and Nick, and drops any that are null, such as Nick when it is not set.
 */
package com.app.bean.user;

/**
 * Description : 注册 / 找回密码
 */
public class UserRegisterRequest {

    private String Mobile;
    private String Password;
    private String Code;//验证码
    private String Nick;

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setNick(String nick) {
        Nick = nick;
    }
}
