package com.app.politics;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.TestApp;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the politics and BBS tests: the screen's texts, taps, login, pictures. */
public final class Ui {
    private Ui() {
    }

    /** Logs in through the server and saves token and login state as UserLoginMainActivity does. */
    public static void login(String mobile) throws IOException {
        SharedPreferencesUtil.getInstance().loginOut();
        String token = JsonParser.parseString(http("POST", "/User/Login", "{\"Mobile\":\"" + mobile + "\",\"Password\":\"123456\"}"))
                .getAsJsonObject().get("Token").getAsString();
        SharedPreferencesUtil.getInstance().setToken(token);
        SharedPreferencesUtil.getInstance().setUserName(mobile);
        SharedPreferencesUtil.getInstance().setIsLogin(true);
    }

    /** A request to the server with the saved token; answers the body. */
    public static String http(String method, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(TestApp.server().url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Token", SharedPreferencesUtil.getInstance().getToken());
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(UTF_8));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), UTF_8)) {
            return JsonParser.parseReader(in).toString();
        }
    }

    /** The visible texts under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The visible view under root with this text or id. */
    public static View find(View v, Object textOrId) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return null;
        if (textOrId instanceof Integer ? v.getId() == (Integer) textOrId
                : v instanceof TextView && textOrId.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), textOrId);
                if (found != null) return found;
            }
        return null;
    }

    /** Clicks the visible text (or its clickable row) under root and lets the app run. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("not on screen: " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        TestApp.settle();
    }

    /** Scrolls the list row by row until the text shows, then taps it. */
    public static void tapIn(RecyclerView list, String text) {
        for (int i = 0; find(list, text) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            TestApp.settle();
        }
        tap(list, text);
    }

    /** The web view reports its page loaded, as Android's WebView does once it has rendered the page. */
    public static void loaded(WebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        TestApp.settle();
    }

    /** Waits for a background thread of the app, then lets the app run. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        TestApp.settle();
    }

    /** Writes small JPEGs into the device's pictures folder (emptied first), where the photo pickers find them. */
    public static List<File> pictures(String... names) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        List<File> files = new ArrayList<>();
        for (String name : names) {
            Bitmap b = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xff3366cc);
            File f = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            files.add(f);
        }
        return files;
    }
}
