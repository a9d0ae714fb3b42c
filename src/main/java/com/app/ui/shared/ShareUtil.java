/*
 * Builds one webpage parameter set for ShareSDK and shares it to a platform chosen by index.
 * initShareParams must run before shareUtilAll, and on every share the listener set earlier is
 * attached to the platform.
 */
package com.app.ui.shared;

import android.content.Context;
import android.text.TextUtils;

import com.app.utils.AppConfig;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * ShareSDK 分享封装：0 微信，1 QQ，2 新浪微博，3 微信朋友圈，4 QQ空间
 */
public class ShareUtil {
    /**
     * The index order matches the platform numbers listed above. An index outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] PLATFORMS = {"Wechat", "QQ", "SinaWeibo", "WechatMoments", "QZone"};
    private Platform.ShareParams mShareParams;
    private PlatformActionListener mPlatformActionListener;

    public ShareUtil(Context context) {
    }

    public void initShareParams(ShareModel model) {
        mShareParams = new Platform.ShareParams();
        mShareParams.setShareType(Platform.SHARE_WEBPAGE);
        mShareParams.setTitle(model.getTitle());
        mShareParams.setText(model.getText());
        mShareParams.setUrl(model.getUrl());
        mShareParams.setTitleUrl(model.getUrl());
        // Only a non-empty image path is expanded with AppConfig.fullUrl; otherwise no image URL
        // is set.
        if (!TextUtils.isEmpty(model.getImageUrl())) {
            mShareParams.setImageUrl(AppConfig.fullUrl(model.getImageUrl()));
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mPlatformActionListener = listener;
    }

    public void shareUtilAll(int platform) {
        Platform p = ShareSDK.getPlatform(PLATFORMS[platform]);
        p.setPlatformActionListener(mPlatformActionListener);
        p.share(mShareParams);
    }
}
