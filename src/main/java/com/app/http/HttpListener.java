/*
 * Receives a typed reply, tagged by the request's what code.
 */
package com.app.http;

import com.yolanda.nohttp.rest.Response;

public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
