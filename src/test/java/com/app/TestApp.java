package com.app;

import android.os.Looper;

import com.app.server.JxServer;
import com.yolanda.nohttp.NoHttp;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the replacement server, started once, and waiting for the app's requests. */
public final class TestApp {
    private static JxServer server;

    private TestApp() {
    }

    /** Starts the server and points the app at it (jxnews.url); call before any app class loads, e.g. in @BeforeClass. */
    public static synchronized JxServer server() {
        if (server == null) {
            server = JxServer.start();
            System.setProperty("jxnews.url", server.url());
        }
        return server;
    }

    /** Waits for the app's requests to finish, then runs the main looper's tasks due within the next 600 ms. */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int round = 0; round < 2; round++) {
            long end = System.currentTimeMillis() + 20000;
            looper.idle();
            while (!NoHttp.isIdle()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("the app's requests did not finish");
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                looper.idle();
            }
            if (round == 0) looper.idleFor(Duration.ofMillis(600));
        }
    }
}
