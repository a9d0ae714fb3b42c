// Stand-in for NoHttp 1.1.x (com.yolanda.nohttp, not on Maven Central): NoHttp's log, written to Android's log.
package com.yolanda.nohttp;

import android.util.Log;

public class Logger {

    public static void e(Object msg) {
        Log.e("NoHttp", String.valueOf(msg));
    }
}
