/*
 * Describes one live video entry and also serves as a FlycoTabLayout tab through CustomTabEntity.
 * The title labels the tab, and Logo is returned as the tab's image string.
 */
package com.app.bean.video;

import com.app.bean.BaseModle;
import com.app.utils.StringUtil;
import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * Description :视频直播
 */
public class VideoLiveListBean extends BaseModle implements CustomTabEntity {
    /**
     * Title : string
     * Face : string
     * Logo : string
     * Video : string
     */

    private String Title;
    private String Face;
    private String Logo;
    private String Video;
    /*视频已下载地址*/
    private String VideoPath;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getFace() {
        return Face;
    }

    public void setFace(String Face) {
        this.Face = Face;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String Logo) {
        this.Logo = Logo;
    }

    public String getVideo() {
        // A non-empty VideoPath takes priority; otherwise the Video string is returned.
        return !StringUtil.isEmptyString(VideoPath) ? VideoPath : Video;
    }

    public void setVideo(String Video) {
        this.Video = Video;
    }


    @Override
    public String getTabTitle() {
        return Title;
    }

    @Override
    public int getTabSelectedIcon() {
        // Both icon getters return -1 rather than a resource id.
        return -1;
    }

    @Override
    public int getTabUnselectedIcon() {
        return -1;
    }

    public String getTabNetImg() {
        return Logo;
    }
}
