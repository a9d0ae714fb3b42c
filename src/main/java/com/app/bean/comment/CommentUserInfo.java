/*
 * Commenter details nested in CommentListBean, a nick and a face string. It implements
 * Serializable, so both string fields go through Java serialization.
 */
package com.app.bean.comment;

import java.io.Serializable;

public class CommentUserInfo implements Serializable {
    /**
     * Nick : string
     * Face : string
     */

    private String Nick;
    private String Face;

    public String getNick() {
        return Nick;
    }

    public void setNick(String Nick) {
        this.Nick = Nick;
    }

    public String getFace() {
        return Face;
    }

    public void setFace(String Face) {
        this.Face = Face;
    }


}
