package com.app.politics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import com.app.TestApp;
import com.app.server.Store;
import com.app.ui.activity.MainActivity;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.JsonParser;
import com.jxnews.yctt.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the politics and BBS tests: screens, taps, login, pictures. */
public final class Ui {
    private Ui() {
    }

    /** Logs in through the server and saves token and login state as UserLoginMainActivity does. */
    public static void login(String mobile) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(TestApp.server().url() + "/User/Login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"Mobile\":\"" + mobile + "\",\"Password\":\"123456\"}").getBytes(UTF_8));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), UTF_8)) {
            SharedPreferencesUtil.getInstance().setToken(JsonParser.parseReader(in).getAsJsonObject().get("Token").getAsString());
        }
        SharedPreferencesUtil.getInstance().setUserName(mobile);
        SharedPreferencesUtil.getInstance().setIsLogin(true);
    }

    /** The main screen on this bottom tab. */
    public static MainActivity main(int bottomTab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        return bottomTab(main, bottomTab);
    }

    public static MainActivity bottomTab(MainActivity main, int tab) {
        ((ViewGroup) main.findViewById(R.id.alphaIndicator)).getChildAt(tab).performClick();
        TestApp.settle();
        return main;
    }

    /** The texts a user's list (user tab, this entry) shows. */
    public static List<String> userList(MainActivity main, int entry, Class<? extends Activity> cls) {
        bottomTab(main, 4).findViewById(entry).performClick();
        return texts(next(main, cls).getWindow().getDecorView());
    }

    /** Builds the activity with the intent and lets it load. */
    public static <A extends Activity> A open(Class<A> cls, Intent intent) {
        A a = Robolectric.buildActivity(cls, intent).setup().get();
        TestApp.settle();
        TestApp.settle();
        return a;
    }

    /** The intent of the activity the screen started next, checked to be of this class. */
    public static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the activity the screen started next, checked to be of this class. */
    public static <A extends Activity> A next(Activity from, Class<A> cls) {
        return open(cls, started(from, cls));
    }

    /** The text of a view of the screen. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The texts on screen under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, true);
        return out;
    }

    /** The texts under root that are shown, also those a user scrolls to. */
    public static List<String> all(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, false);
        return out;
    }

    private static void collect(View v, List<String> out, boolean onScreen) {
        if (!v.isShown() || onScreen && !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out, onScreen);
    }

    /** The view on screen under root with this text or id. */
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

    /** Clicks the text on screen (or its clickable row) and lets the app run. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("not on screen: " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        TestApp.settle();
    }

    /** Scrolls the tab strip to the titled tab and taps it. */
    public static void tab(HorizontalScrollView strip, String title) {
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++)
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                strip.scrollTo(tabs.getChildAt(i).getLeft(), 0);
                tabs.getChildAt(i).performClick();
            }
        TestApp.settle();
    }

    /** Opens a choice field's ComplaintSelectDialog and taps the named entry, scrolling the list to it. */
    public static void choose(Activity a, int field, String name) {
        a.findViewById(field).performClick();
        TestApp.settle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.complaint_select_recycler_id);
        for (int i = 0; find(list, name) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            TestApp.settle();
        }
        tap(list, name);
    }

    /** Scrolls the list to its end as a user does, then shows its last row. */
    public static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApp.settle();
        TestApp.settle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApp.settle();
    }

    /** The web view reports its page loaded, as Android's WebView does. */
    public static void loaded(WebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        TestApp.settle();
    }

    /** On a detail screen, logged in as user 1: comment, like, collect, un-collect, share; checks screen and server. */
    public static void commentLikeCollectShare(Activity d, String target, int id, String comment) {
        Store store = TestApp.server().store;
        Store.Entity e = store.find(target, id);
        int likes = e.LikeCount, shares = e.ShareCount;
        d.findViewById(R.id.comment_click_id).performClick();
        TestApp.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_edittext_id)).setText(comment);
        dialog.findViewById(R.id.comment_send_id).performClick();
        TestApp.settle();
        assertEquals("评论成功，等待审核！", ShadowToast.getTextOfLatestToast());
        assertEquals(comment, store.comments(target, id).get(0).Content);

        d.findViewById(R.id.comment_zan_id).performClick();
        TestApp.settle();
        assertEquals(String.valueOf(likes + 1), text(d, R.id.like_count_id));
        assertEquals(likes + 1, e.LikeCount);
        d.findViewById(R.id.app_title_right_root).performClick();
        TestApp.settle();
        assertTrue(store.collected(store.user(1), target, id));
        d.findViewById(R.id.app_title_right_root).performClick();
        TestApp.settle();
        assertFalse(store.collected(store.user(1), target, id));
        d.findViewById(R.id.comment_fx_id).performClick();
        TestApp.settle();
        assertNotNull(((android.support.v4.app.FragmentActivity) d).getSupportFragmentManager().findFragmentByTag("shared"));
        assertEquals(shares + 1, e.ShareCount);
    }

    /** Waits for a background thread of the app, then lets the app run. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        TestApp.settle();
    }

    /** True if the stored upload is a JPEG. */
    public static boolean jpeg(String path) {
        byte[] data = TestApp.server().store.files.get(path).data;
        return data[0] == (byte) 0xFF && data[1] == (byte) 0xD8;
    }

    /** Writes small JPEGs into the device's emptied pictures folder, where the photo pickers find them. */
    public static List<File> pictures(String... names) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        List<File> files = new ArrayList<>();
        for (String name : names) {
            files.add(new File(dir, name));
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return files;
    }
}
