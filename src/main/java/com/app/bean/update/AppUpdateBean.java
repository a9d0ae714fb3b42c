/*
 * Update check response holding the latest version as a dotted three-part string, the download
 * link and the release notes.
 */
package com.app.bean.update;

/**
 * Description : 版本更新
 */
public class AppUpdateBean {

    private String Version;//a.b.c
    private String Link;//下载地址
    private String Remark;//更新说明

    public String getVersion() {
        return Version;
    }

    public String getLink() {
        return Link;
    }

    public String getRemark() {
        return Remark;
    }
}
