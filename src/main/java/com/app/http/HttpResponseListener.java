/*
 * Adapts NoHttp's OnResponseListener to the app's HttpListener. Start and finish events are
 * ignored, a success is forwarded unchanged, and a failure is logged before being forwarded.
 */
package com.app.http;

import com.app.ui.activity.BaseActivity;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class HttpResponseListener<T> implements OnResponseListener<T> {

    private BaseActivity mActivity;
    private Request<?> mRequest;
    private HttpListener<T> callback;

    public HttpResponseListener(BaseActivity activity, Request<?> request, HttpListener<T> httpCallback, boolean canCancel, boolean isLoading) {
        mActivity = activity;
        mRequest = request;
        callback = httpCallback;
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onFinish(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        // A null callback is allowed; the reply is then dropped without error.
        if (callback != null) {
            System.out.println("respone->>");
            callback.onSucceed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        Exception exception = response.getException();
        // Prints the HTTP status code and logs the exception message first. It then passes the
        // same what code and response to the callback.
        System.out.println("responeCode--->" + response.getHeaders().getResponseCode());
        Logger.e("错误：" + exception.getMessage());

        if (callback != null)
            callback.onFailed(what, response);
    }

}
