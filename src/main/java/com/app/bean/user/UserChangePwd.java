/*
 * Write-only body for a password change, which Gson sends under the keys OldPassword and Password.
 */
package com.app.bean.user;

/**
 * Description : 修改密码
 */
public class UserChangePwd {

    private String OldPassword;
    private String Password;

    public void setOldPassword(String oldPassword) {
        OldPassword = oldPassword;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
