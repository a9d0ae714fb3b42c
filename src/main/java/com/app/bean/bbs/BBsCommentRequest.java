/*
 * Extends CommentRequestBean with a SubjectID and an App code.
 */
package com.app.bean.bbs;

import com.app.bean.comment.CommentRequestBean;

public class BBsCommentRequest extends CommentRequestBean {

    private int SubjectID;
    /**
     * Starts at 2, the same default as in BBsAddFormRequest.
     */
    private int App = 2;

    public int getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(int subjectID) {
        SubjectID = subjectID;
    }

    public int getApp() {
        return App;
    }

    public void setApp(int app) {
        App = app;
    }
}
