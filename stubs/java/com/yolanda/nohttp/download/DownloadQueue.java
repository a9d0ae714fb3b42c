// Stand-in for NoHttp 1.1.x (com.yolanda.nohttp, not on Maven Central): streams files to disk on a worker thread,
// reporting start, progress 0..100, finish or error on the main thread.
package com.yolanda.nohttp.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yolanda.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads each added request on one of three daemon threads, writing the whole file to its
 * folder. Start, progress, finish or error reach the listener through a main-thread handler, and a
 * running count with pending messages drives isIdle.
 */
public class DownloadQueue {

    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "NoHttp-download");
        t.setDaemon(true);
        return t;
    });
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ((Runnable) msg.obj).run();
        }
    };
    private final AtomicInteger running = new AtomicInteger();

    public void add(int what, DownloadRequest request, DownloadListener listener) {
        running.incrementAndGet();
        executor.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(request.url()).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod(request.getRequestMethod().name());
                Headers headers = new Headers(conn.getResponseCode());
                if (headers.getResponseCode() >= 300) throw new IOException("HTTP " + headers.getResponseCode() + " for " + request.url());
                long total = conn.getContentLengthLong();
                File folder = new File(request.getFileFolder());
                if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot create " + folder);
                File file = new File(folder, request.getFileName());
                // This stub always reports no resume and zero bytes already held, as each download
                // is fetched whole.
                post(() -> listener.onStart(what, false, 0, headers, total));
                post(() -> listener.onProgress(what, 0, total));
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int last = 0, n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                        if (progress > last && progress < 100) {
                            last = progress;
                            post(() -> listener.onProgress(what, progress, total));
                        }
                    }
                }
                post(() -> listener.onProgress(what, 100, total));
                post(() -> listener.onFinish(what, file.getAbsolutePath()));
            } catch (Exception e) {
                post(() -> listener.onDownloadError(what, e));
            } finally {
                running.decrementAndGet();
            }
        });
    }

    /** True when nothing is queued, running, or waiting to be delivered on the main thread. */
    public boolean isIdle() {
        return running.get() == 0 && !handler.hasMessages(1);
    }

    private void post(Runnable r) {
        handler.sendMessage(handler.obtainMessage(1, r));
    }
}
