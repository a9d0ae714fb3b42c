/*
 * Login or registration result whose only field is the Token string.
 */
package com.app.bean.user;

/**
 * Description : 登录/注册结果
 */
public class UserInfoBean {

    private String Token;

    public String getToken() {
        return Token;
    }
}
