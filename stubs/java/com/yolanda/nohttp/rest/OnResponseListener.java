// Stand-in for NoHttp 1.1.x (com.yolanda.nohttp, not on Maven Central): callbacks of a request, on the main thread.
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    /** Any HTTP answer, 4xx/5xx included, whose body could be parsed. */
    void onSucceed(int what, Response<T> response);

    /** No answer (transport error), or a body that could not be parsed. */
    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
