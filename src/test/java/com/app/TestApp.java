package com.app;

import android.os.Looper;

import com.app.server.JxServer;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.JsonParser;
import com.yolanda.nohttp.NoHttp;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /** Logs in through the server (POST /User/Login) and saves the token, mobile and login flag as UserLoginMainActivity does. */
    public static void login(String mobile, String password) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().url() + "/User/Login").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(("{\"Mobile\":\"" + mobile + "\",\"Password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
            String token = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("Token").getAsString();
            SharedPreferencesUtil.getInstance().setToken(token);
            SharedPreferencesUtil.getInstance().setUserName(mobile);
            SharedPreferencesUtil.getInstance().setIsLogin(true);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
