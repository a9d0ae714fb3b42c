// Stand-in for NoHttp 1.1.x (com.yolanda.nohttp, not on Maven Central): the outcome of a request.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

/**
 * A class here; NoHttp declares Response as an interface.
 */
public class Response<T> {

    private final Request<T> request;
    private final Headers headers;
    private final T result;
    private final Exception exception;

    Response(Request<T> request, Headers headers, T result, Exception exception) {
        this.request = request;
        this.headers = headers;
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public int responseCode() {
        return headers.getResponseCode();
    }

    public Headers getHeaders() {
        return headers;
    }

    /**
     * For onFailed: the transport or parse error. For onSucceed with a status of 300 or more: an exception whose
     * message is the server's message ({@link Request#parseError}). Null for a 2xx answer.
     */
    public Exception getException() {
        return exception;
    }

    public Request<T> request() {
        return request;
    }
}
