/*
 * Holds the about-us page body returned by the server, read by Gson into Content through the exact
 * field name.
 */
package com.app.bean.abort;

/**
 * Description : 关于我们
 */
public class UserAbortUsBean {

    private String Content;//HTML

    public String getContent() {
        return Content;
    }
}
