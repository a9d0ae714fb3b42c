package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.TestApp;
import com.app.server.Store;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers of the activity and vote tests: a user's login, opening screens, finding views. */
public final class Ui {
    private Ui() {
    }

    /** Adds a new user, logs in through the server and saves the token as UserLoginMainActivity does. */
    public static Store.User login() {
        Store store = TestApp.server().store;
        Store.User u = new Store.User();
        synchronized (store) {
            u.ID = 7000 + store.users.size();
            u.Mobile = "1391000" + u.ID;
            u.Password = "123456";
            u.Nick = "网友" + u.ID;
            store.users.add(u);
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestApp.server().url() + "/User/Login").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(("{\"Mobile\":\"" + u.Mobile + "\",\"Password\":\"123456\"}").getBytes(UTF_8));
            String token = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), UTF_8)).getAsJsonObject().get("Token").getAsString();
            SharedPreferencesUtil.getInstance().setToken(token);
            SharedPreferencesUtil.getInstance().setUserName(u.Mobile);
            SharedPreferencesUtil.getInstance().setIsLogin(true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return u;
    }

    public static void logout() {
        SharedPreferencesUtil.getInstance().loginOut();
    }

    /** Clicks the view with this id and lets the app finish what it started. */
    public static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        TestApp.settle();
    }

    public static <T extends Activity> T open(Class<T> cls, Intent in) {
        T a = Robolectric.buildActivity(cls, in).setup().get();
        TestApp.settle();
        return a;
    }

    /** Clicks the view and answers the intent it starts, which must open cls. */
    public static Intent started(Activity from, int id, Class<?> cls) {
        click(from, id);
        Intent in = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), in.getComponent().getClassName());
        return in;
    }

    /** Clicks the view and opens the activity it starts, which must be cls. */
    public static <T extends Activity> T next(Activity from, int id, Class<T> cls) {
        return open(cls, started(from, id, cls));
    }

    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static View byText(Activity a, String s) {
        return byText(a.getWindow().getDecorView(), s);
    }

    /** The first TextView under root showing exactly this text. */
    public static View byText(View root, String s) {
        View v = find(root, s);
        if (v == null) throw new AssertionError("no view shows " + s);
        return v;
    }

    public static View find(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), s);
                if (found != null) return found;
            }
        return null;
    }

    /** The list row holding this view. */
    public static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
