// Stand-in for NoHttp 1.1.x (com.yolanda.nohttp, not on Maven Central): the answer's status (0 when none came).
package com.yolanda.nohttp;

public class Headers {

    private final int responseCode;

    public Headers(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
