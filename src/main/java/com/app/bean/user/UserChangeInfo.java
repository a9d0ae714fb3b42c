/*
 * Carries a new face and nick for a user profile change. Either field stays null until its setter
 * is called.
 */
package com.app.bean.user;

/**
 * Description : 用户修改信息
 */
public class UserChangeInfo {

    /**
     * Face : string
     * Nick : string
     */

    private String Face;
    private String Nick;

    public String getFace() {
        return Face;
    }

    public void setFace(String Face) {
        this.Face = Face;
    }

    public String getNick() {
        return Nick;
    }

    public void setNick(String Nick) {
        this.Nick = Nick;
    }
}
