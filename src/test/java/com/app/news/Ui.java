package com.app.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.TestApp;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.main.NewsDetailActivty;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.JsonParser;
import com.jxnews.yctt.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the news, search and live tests: screens, what they show, clicks on what they show. */
final class Ui {
    private Ui() {
    }

    /** The main screen (news tab) after its first requests. */
    static MainActivity main() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        return a;
    }

    static boolean shown(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** The visible texts under v, one a line; all: also those scrolled off screen (e.g. every row of a list). */
    static String texts(View v, boolean all) {
        if (all ? v.getVisibility() != View.VISIBLE : !shown(v)) return "";
        String out = v instanceof TextView && ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() + "\n" : "";
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out += texts(((ViewGroup) v).getChildAt(i), all);
        return out;
    }

    static String texts(View v) {
        return texts(v, false);
    }

    /** The first shown view under v that fits, or null. */
    static View find(View v, Predicate<View> fits) {
        if (!shown(v)) return null;
        if (fits.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), fits);
                if (found != null) return found;
            }
        return null;
    }

    static View find(View v, int id) {
        return find(v, x -> x.getId() == id);
    }

    /** The shown text's nearest clickable view (the text, its list row, its tab...). */
    static View row(View root, String text) {
        View v = find(root, x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
        if (v == null) throw new AssertionError("not shown: " + text + "\n" + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    static void click(View root, String text) {
        row(root, text).performClick();
        TestApp.settle();
    }

    /** The screen a started, which must be of class c. */
    static Intent started(Activity a, Class<?> c) {
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), in.getComponent().getClassName());
        return in;
    }

    /** The web view reports its page loaded (Robolectric has no web engine). */
    static void pageLoaded(WebView w) {
        shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl());
        TestApp.settle();
    }

    /** A news detail opened with this intent, its page loaded. */
    static NewsDetailActivty detail(Intent in) {
        NewsDetailActivty d = Robolectric.buildActivity(NewsDetailActivty.class, in).setup().get();
        TestApp.settle();
        pageLoaded((WebView) d.findViewById(R.id.app_include_webview_id));
        return d;
    }

    static NewsDetailActivty detail(int id) {
        return detail(new Intent().putExtra("id", id));
    }

    /** The dialog shown last. */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static boolean background(View v, int drawable) {
        return v.getBackground().getConstantState() == v.getResources().getDrawable(drawable).getConstantState();
    }

    /** Logs in through the server and keeps the token as the login screen does. */
    static void login(String mobile) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestApp.server().url() + "/User/Login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("{\"Mobile\":\"" + mobile + "\",\"Password\":\"123456\"}").getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        SharedPreferencesUtil.getInstance().setToken(JsonParser.parseString(body).getAsJsonObject().get("Token").getAsString());
        SharedPreferencesUtil.getInstance().setUserName(mobile);
        SharedPreferencesUtil.getInstance().setIsLogin(true);
    }
}
