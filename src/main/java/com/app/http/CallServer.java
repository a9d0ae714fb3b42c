/*
 * Sends network traffic through one NoHttp request queue and, separately, one download queue, each
 * created on first use. Each add wraps the caller's HttpListener in an HttpResponseListener built
 * from the activity, the request and the two flags, and responses reach the caller through that
 * wrapper. Requests can later be cancelled as a group by their sign.
 */
package com.app.http;

import com.app.ui.activity.BaseActivity;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * Description : 请求队列（单例），所有请求都经过这里
 */
public class CallServer {

    private static CallServer callServer;
    private static DownloadQueue downloadQueue;

    private final RequestQueue requestQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    /**
     * synchronized, so concurrent first calls still create just one instance and one queue.
     */
    public synchronized static CallServer getRequestInstance() {
        if (callServer == null)
            callServer = new CallServer();
        return callServer;
    }

    /**
     * Created on first use, independently of the request queue.
     */
    public synchronized static DownloadQueue getDownloadInstance() {
        if (downloadQueue == null)
            downloadQueue = NoHttp.newDownloadQueue();
        return downloadQueue;
    }

    /**
     * 添加一个请求到请求队列
     */
    public <T> void add(BaseActivity activity, int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        // what is the request code that NoHttp reports along with the response.
        requestQueue.add(what, request, new HttpResponseListener<T>(activity, request, callback, canCancel, isLoading));
    }

    /**
     * 取消标记为sign的请求
     */
    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }
}
