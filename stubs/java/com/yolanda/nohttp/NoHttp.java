// Stand-in for NoHttp 1.1.x (com.yolanda.nohttp, not on Maven Central): makes the request and download queues,
// and tells tests when all their work and callbacks are done.
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.RequestQueue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NoHttp {

    private static final List<RequestQueue> requestQueues = new CopyOnWriteArrayList<>();
    private static final List<DownloadQueue> downloadQueues = new CopyOnWriteArrayList<>();

    /** Nothing to set up: the queues need no context. */
    public static void initialize(Context context) {
    }

    public static RequestQueue newRequestQueue() {
        RequestQueue queue = new RequestQueue();
        requestQueues.add(queue);
        return queue;
    }

    public static DownloadQueue newDownloadQueue() {
        DownloadQueue queue = new DownloadQueue();
        downloadQueues.add(queue);
        return queue;
    }

    /** The download always fetches the whole file and replaces an old one (isRange and isDeleteOld are not needed for that). */
    public static DownloadRequest createDownloadRequest(String url, RequestMethod method, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, method, fileFolder, fileName);
    }

    /** True when no request or download is queued, running, or has a callback waiting for the main thread. */
    public static boolean isIdle() {
        for (RequestQueue queue : requestQueues) if (!queue.isIdle()) return false;
        for (DownloadQueue queue : downloadQueues) if (!queue.isIdle()) return false;
        return true;
    }
}
