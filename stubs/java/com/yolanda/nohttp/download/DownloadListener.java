// Stand-in for NoHttp 1.1.x (com.yolanda.nohttp, not on Maven Central): callbacks of a download, on the main thread.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;

public interface DownloadListener {

    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /** progress runs 0..100; fileCount is the file's length (-1 when the server does not say). */
    void onProgress(int what, int progress, long fileCount);

    void onFinish(int what, String filePath);

    void onDownloadError(int what, Exception exception);

    void onCancel(int what);
}
