package com.app;

import android.os.Looper;

import com.app.server.JxServer;
import com.app.utils.diskcache.cachemanager.DiskCacheManager;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.yolanda.nohttp.NoHttp;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/** The replacement server, started once; waiting for the app's requests; a fresh start for each test. */
public final class TestApp {
    private static JxServer server;

    private TestApp() {
    }

    /** Starts the server and points the app at it (jxnews.url); call before any app class loads, e.g. in @BeforeClass. */
    public static synchronized JxServer server() {
        // One server per JVM; the property is set only once, so app classes that read it early all
        // see the same address.
        if (server == null) {
            server = JxServer.start();
            System.setProperty("jxnews.url", server.url());
        }
        return server;
    }

    /** Waits for the app's requests to finish, then runs the main looper's tasks due within the next 600 ms. */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Delayed tasks run in round 0 may start new requests; round 1 waits for those but runs no
        // further delayed tasks.
        for (int round = 0; round < 2; round++) {
            // Each round fails after 20 seconds of waiting.
            long end = System.currentTimeMillis() + 20000;
            // Idling first lets queued tasks send their requests before NoHttp is asked whether it
            // is idle.
            looper.idle();
            while (!NoHttp.isIdle()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("the app's requests did not finish");
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                // Responses are delivered on the main looper, so it is idled while waiting.
                looper.idle();
            }
            if (round == 0) looper.idleFor(Duration.ofMillis(600));
        }
    }

    /**
     * Starts a test as after a fresh install. Robolectric makes a new Application for each test, but the app's statics
     * outlive it as they would in one process: drop those holding the last test's state (the saved settings' object,
     * the disk cache's folder, the event bus and its subscribers), so they are made anew from this test's Application.
     */
    public static void fresh() {
        ReflectionHelpers.setStaticField(SharedPreferencesUtil.class, "mSharedPreferences", null);
        // The disk cache's instance is kept; only its folder is dropped.
        ReflectionHelpers.setField(DiskCacheManager.getInstance(), "mDir", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }
}
