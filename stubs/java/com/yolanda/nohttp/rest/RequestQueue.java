// Stand-in for NoHttp 1.1.x (com.yolanda.nohttp, not on Maven Central): runs requests on worker threads and delivers
// onStart, onSucceed or onFailed, onFinish on the main thread; cancel by sign.
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yolanda.nohttp.Headers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "NoHttp-request");
        t.setDaemon(true);
        return t;
    });
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ((Runnable) msg.obj).run();
        }
    };
    /** Requests added and not yet done on their worker thread. */
    private final AtomicInteger running = new AtomicInteger();
    /** Requests whose last callback has not run yet (what cancelBySign looks at). */
    private final List<Request<?>> active = new CopyOnWriteArrayList<>();

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        running.incrementAndGet();
        active.add(request);
        executor.execute(() -> {
            try {
                boolean succeeded = false;
                Response<T> response = null;
                if (!request.isCanceled()) {
                    post(() -> {
                        if (!request.isCanceled()) listener.onStart(what);
                    });
                    Headers headers = new Headers(0);
                    T result = null;
                    Exception exception = null;
                    try {
                        HttpURLConnection conn = request.connect();
                        headers = new Headers(conn.getResponseCode());
                        byte[] body = read(conn);
                        result = request.parseResponse(headers, body);
                        if (headers.getResponseCode() >= 300) exception = new Exception(request.parseError(headers, body));
                        succeeded = true;
                    } catch (Exception e) {
                        result = null;
                        exception = e;
                    }
                    response = new Response<>(request, headers, result, exception);
                }
                boolean ok = succeeded;
                Response<T> res = response;
                post(() -> {
                    active.remove(request);
                    if (request.isCanceled()) return;
                    if (ok) listener.onSucceed(what, res);
                    else listener.onFailed(what, res);
                    listener.onFinish(what);
                });
            } finally {
                running.decrementAndGet();
            }
        });
    }

    /** Requests (queued, running, or with callbacks to come) whose sign equals {@code sign} deliver no more callbacks. */
    public void cancelBySign(Object sign) {
        for (Request<?> request : active) if (sign != null && sign.equals(request.getCancelSign())) request.cancel();
    }

    public void cancelAll() {
        for (Request<?> request : active) request.cancel();
    }

    /** True when nothing is queued, running, or waiting to be delivered on the main thread. */
    public boolean isIdle() {
        return running.get() == 0 && !handler.hasMessages(1);
    }

    private void post(Runnable r) {
        handler.sendMessage(handler.obtainMessage(1, r));
    }

    private static byte[] read(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) return new byte[0];
        try (in) {
            return in.readAllBytes();
        }
    }
}
