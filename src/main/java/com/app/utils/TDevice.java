package com.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.ThisAppApplication;

public class TDevice {

    public static float getScreenHeight() {
        return AppConfig.getScreenHeight();
    }

    /** 0 无网络, 1 WIFI, 2 移动网络 */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) ThisAppApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
