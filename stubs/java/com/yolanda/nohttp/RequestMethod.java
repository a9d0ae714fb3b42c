// Stand-in for NoHttp 1.1.x (com.yolanda.nohttp, not on Maven Central): the HTTP methods the app uses.
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST, PUT, DELETE
}
