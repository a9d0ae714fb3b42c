/*
 * One entry of a picture list: an image path, or a video with its source, or the add button
 * itself, told apart by two flags that both start false.
 */
package com.app.bean.bbs;

import java.io.Serializable;

public class BBsThemeAddPic implements Serializable {

    /**
     * Changing this value stops earlier serialized instances from being read back.
     */
    private static final long serialVersionUID = 1L;
    private boolean isAddButton = false;// 是否是添加按钮
    private String source_image;// 图片路径
    private boolean isVideo = false;
    private String videoSource;

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getSource_image() {
        return source_image;
    }

    public void setSource_image(String source_image) {
        this.source_image = source_image;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public boolean isAddButton() {
        return isAddButton;
    }

    public void setAddButton(boolean isAddButton) {
        this.isAddButton = isAddButton;
    }
}
