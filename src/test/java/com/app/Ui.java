package com.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.server.Store;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.utils.AppConfig;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.JsonParser;
import com.jxnews.yctt.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tests' helper: users and login, opening screens as a user reaches them, finding, reading and clicking what they show. */
public final class Ui {
    private Ui() {
    }

    /** A new user in the server's store, password 123456. */
    public static Store.User newUser() {
        Store store = TestApp.server().store;
        Store.User u = new Store.User();
        // Size and add are done under the store's lock, so two new users cannot get the same ID.
        synchronized (store) {
            // IDs stay unique while users are only added, e.g. with 3 users the ID is 990003 and
            // the mobile "1390" + 1990003 = "13901990003", 11 digits.
            u.ID = 990000 + store.users.size();
            u.Mobile = "1390" + (1000000 + u.ID);
            u.Password = "123456";
            u.Nick = "用户" + u.ID;
            u.Face = "/img/face" + u.ID + ".png";
            store.users.add(u);
        }
        return u;
    }

    /** Logs in through the server (POST /User/Login, password 123456) and saves token, mobile and login flag as UserLoginMainActivity does. */
    public static void login(String mobile) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestApp.server().url() + "/User/Login").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(("{\"Mobile\":\"" + mobile + "\",\"Password\":\"123456\"}").getBytes(UTF_8));
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), UTF_8)) {
                SharedPreferencesUtil.getInstance().setToken(JsonParser.parseReader(in).getAsJsonObject().get("Token").getAsString());
            }
            SharedPreferencesUtil.getInstance().setUserName(mobile);
            SharedPreferencesUtil.getInstance().setIsLogin(true);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A new user, logged in. */
    public static Store.User loggedIn() {
        Store.User u = newUser();
        login(u.Mobile);
        return u;
    }

    /** Logs out, then in through the login screen; true when it succeeded. */
    public static boolean loginOnScreen(String mobile, String password) {
        // Logging out first makes getIsLogin reflect only this attempt.
        SharedPreferencesUtil.getInstance().loginOut();
        Activity login = open(UserLoginMainActivity.class);
        type(login, R.id.user_login_name_id, mobile);
        type(login, R.id.user_login_pwd_id, password);
        click(login, R.id.user_login_click_id);
        return SharedPreferencesUtil.getInstance().getIsLogin();
    }

    /** Builds the activity with the intent and lets it load. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume before the app's requests are
        // awaited.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        TestApp.settle();
        return a;
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The main screen (news tab) after its first requests. */
    public static MainActivity main() {
        return open(MainActivity.class);
    }

    /** Clicks the main screen's bottom tab (0 news, 1 complaint, 2 convenience, 3 post, 4 user). */
    public static MainActivity tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.alphaIndicator)).getChildAt(index).performClick();
        TestApp.settle();
        return main;
    }

    /** Scrolls the tab strip to the titled tab and clicks it. */
    public static void tab(HorizontalScrollView strip, String title) {
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        // Every tab whose text matches is scrolled to and clicked; with no match nothing is
        // clicked. All the strip's tabs must be TextViews.
        for (int i = 0; i < tabs.getChildCount(); i++)
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                strip.scrollTo(tabs.getChildAt(i).getLeft(), 0);
                tabs.getChildAt(i).performClick();
            }
        TestApp.settle();
    }

    /** The intent of the screen `from` started next, checked to open cls. */
    public static Intent started(Activity from, Class<?> cls) {
        // Robolectric hands out each started intent once, so a second call looks at the screen
        // started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started by " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen `from` started next, checked to be cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(cls, started(from, cls));
    }

    /** Clicks the view with this id and opens the screen the click started, checked to be cls. */
    public static <T extends Activity> T go(Activity from, int id, Class<T> cls) {
        click(from, id);
        return next(from, cls);
    }

    /** Brings a screen back to the front, as when the one above it closes. */
    public static void back(Activity a) {
        // Pause then resume runs the screen's onResume again, as when it comes back into view.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
        TestApp.settle();
    }

    public static boolean shown(View v) {
        // isShown checks only visibility up the parents; the visible rect is also false for a view
        // clipped off screen, such as a row scrolled out of its list.
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** The first view on screen under v that fits, or null. */
    public static View find(View v, Predicate<View> fits) {
        // A hidden view's subtree is skipped; the search is depth-first in child order.
        if (!shown(v)) return null;
        if (fits.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), fits);
                if (found != null) return found;
            }
        return null;
    }

    public static View find(View v, int id) {
        return find(v, x -> x.getId() == id);
    }

    public static View find(View v, String text) {
        // The whole text must match exactly.
        return find(v, x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
    }

    private static View shows(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("not on screen: " + text + "\n" + texts(root));
        return v;
    }

    /** The list row (a RecyclerView's child) showing this text. */
    public static View row(View root, String text) {
        View v = shows(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The texts on screen under v, one a line; all: also those scrolled off screen (e.g. every row of a list). */
    public static String texts(View v, boolean all) {
        // With all, a view counts if it is VISIBLE itself, whether on screen or not; GONE and
        // INVISIBLE views are skipped with their children. Empty texts give no line.
        if (all ? v.getVisibility() != View.VISIBLE : !shown(v)) return "";
        String out = v instanceof TextView && ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() + "\n" : "";
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out += texts(((ViewGroup) v).getChildAt(i), all);
        return out;
    }

    public static String texts(View v) {
        return texts(v, false);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view with this id and lets the app finish what it started. */
    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        TestApp.settle();
    }

    public static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** Clicks the text on screen through its nearest clickable view (the text, its list row, its tab...) and lets the app run. */
    public static void click(View root, String text) {
        View v = shows(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        TestApp.settle();
    }

    /** Clicks "确认" (the negative button in this app) on the latest alert dialog. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.settle();
    }

    /** Opens a choice field's ComplaintSelectDialog and clicks the named entry, scrolling the list to it. */
    public static void choose(Activity a, int field, String name) {
        click(a, field);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.complaint_select_recycler_id);
        // If the name is not on screen, the list is scrolled one position at a time; if it never
        // shows, the click below fails and prints the list's texts.
        for (int i = 0; find(list, name) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            TestApp.settle();
        }
        click(list, name);
    }

    /** Swipes the view's pager one page on, a finger dragged from right to left across its middle. */
    public static void swipe(View v) {
        // The finger goes down at 90% of the width, moves through 80% down to 10% and lifts at
        // 10%, e.g. 972, 864 … 108 px on a 1080 px view.
        float w = v.getWidth(), y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 8; i > 0; i--) v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, w * i / 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its end as a user does, then shows its last row. */
    public static void scrollToEnd(RecyclerView list) {
        // The smooth scroll passes the rows as a user would; settling twice lets work started by
        // reaching the end finish.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApp.settle();
        TestApp.settle();
        // The item count is read again, as the list may have grown while settling.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApp.settle();
    }

    /** The web view reports its page loaded, as Android's WebView does (Robolectric has no web engine). */
    public static void pageLoaded(WebView web) {
        // The app's own client gets the call, with the URL the view was last asked to load.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        TestApp.settle();
    }

    /** Writes a comment in the detail screen's comment dialog and sends it. */
    public static void comment(Activity detail, String text) {
        click(detail, R.id.comment_click_id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_edittext_id)).setText(text);
        dialog.findViewById(R.id.comment_send_id).performClick();
        TestApp.settle();
    }

    /** On a detail screen, logged in as user 1: comment, like, collect, un-collect, share; checks screen and server. */
    public static void commentLikeCollectShare(Activity detail, String target, int id, String comment) {
        Store store = TestApp.server().store;
        Store.Entity e = store.find(target, id);
        int likes = e.LikeCount, shares = e.ShareCount;
        comment(detail, comment);
        assertEquals("评论成功，等待审核！", ShadowToast.getTextOfLatestToast());
        assertEquals(comment, store.comments(target, id).get(0).Content);

        click(detail, R.id.comment_zan_id);
        // The like shows at once on screen and counts once on the server.
        assertEquals(String.valueOf(likes + 1), text(detail, R.id.like_count_id));
        assertEquals(likes + 1, e.LikeCount);
        // The collect check looks up user 1, so the detail screen must be logged in as user 1.
        collectUncollectShare(detail, R.id.app_title_right_root, R.id.comment_fx_id, store.user(1), target, id);
        assertEquals(shares + 1, e.ShareCount);
    }

    /** Collect, collect again (un-collect) on the server, then share opens the share dialog. */
    public static void collectUncollectShare(Activity detail, int collect, int share, Store.User u, String target, int id) {
        Store store = TestApp.server().store;
        click(detail, collect);
        assertTrue(store.collected(u, target, id));
        click(detail, collect);
        assertFalse(store.collected(u, target, id));
        click(detail, share);
        // Sharing shows its dialog as a fragment tagged "shared".
        assertTrue(((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("shared") instanceof DialogFragment);
    }

    /** The texts a user's list (user tab, this entry) shows. */
    public static List<String> userList(MainActivity main, int entry, Class<? extends Activity> cls) {
        tab(main, 4).findViewById(entry).performClick();
        // Split drops the trailing empty line, so each entry is one shown text.
        return Arrays.asList(texts(next(main, cls).getWindow().getDecorView()).split("\n"));
    }

    /** Taps {@code send} before each fill, expecting the refusal of the field still empty; fills it after. */
    public static void assertRefusals(View send, List<Runnable> fills, String... refusals) {
        // refusals needs at least as many entries as fills. Each check reads the latest toast, so
        // a click that shows no toast sees the one before it.
        for (int i = 0; i < fills.size(); i++) {
            send.performClick();
            TestApp.settle();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            fills.get(i).run();
        }
    }

    /** Waits for a background thread of the app, then lets the app run. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // At most 2000 rounds of 10 ms, about 20 seconds; the wait does not fail on its own, the
        // test's checks do.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        TestApp.settle();
    }

    /** Writes small JPEGs into the device's emptied pictures folder, where the photo pickers find them. */
    public static List<File> pictures(String... names) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Emptying the folder makes the pickers see only these pictures.
        for (File f : dir.listFiles()) f.delete();
        List<File> files = new ArrayList<>();
        for (String name : names) {
            File file = new File(dir, name);
            files.add(file);
            ImageIO.write(new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB), "jpg", file);
        }
        return files;
    }

    /** True if the stored upload is a JPEG. */
    public static boolean jpeg(String path) {
        byte[] data = TestApp.server().store.files.get(path).data;
        // A JPEG file starts with the bytes FF D8; the upload must hold at least two bytes.
        return data[0] == (byte) 0xFF && data[1] == (byte) 0xD8;
    }

    /** Picks the picture as Android answers: the photo dialog's album item, the album, then the crop screen (if one starts) writing its output. */
    public static void pickPicture(Activity a, int clickId, File picture) throws IOException {
        click(a, clickId);
        // Item 1 is the album (takePhoto uses item 0, the camera).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity screen = shadowOf(a);
        // The album answers with a file URI of the picture.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = screen.peekNextStartedActivityForResult();
        if (crop != null && "com.android.camera.action.CROP".equals(crop.intent.getAction())) {
            screen.getNextStartedActivityForResult();
            // The crop screen is answered by writing a 36×36 PNG where its EXTRA_OUTPUT points.
            ImageIO.write(new BufferedImage(36, 36, BufferedImage.TYPE_INT_RGB), "png",
                    new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
            screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        }
        TestApp.settle();
    }

    /** Takes a photo as Android answers: the photo dialog's camera item, the media store's scan of the output file (answering its file URI), the camera writing it. */
    public static void takePhoto(Activity a, int clickId) throws IOException {
        ContentProvider media = new SearchRecentSuggestionsProvider() {   // the media store (Android scans a file:// camera output): only its scan is used
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Bundle call(String method, String path, Bundle extras) {
                Bundle scanned = new Bundle();
                scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                return scanned;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(a, info);
        // The provider is registered before the click, so the app's scan after the camera result
        // finds it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        click(a, clickId);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // The camera's answer is a 48×32 JPEG written where its EXTRA_OUTPUT points; the result
        // intent carries no data.
        ImageIO.write(new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB), "jpg", new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        TestApp.settle();
    }

    /** Waits for the image loader, then checks the view shows the picture at this server path. */
    public static void assertShows(ImageView view, String path) throws InterruptedException {
        String url = AppConfig.fullUrl(path);
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            // The drawable must be the very bitmap cached for this URL, not a placeholder or
            // another image; the wait is up to 200 × 50 ms, 10 seconds.
            if (view.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                    ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) view.getDrawable()).getBitmap())) return;
            Thread.sleep(50);
        }
        throw new AssertionError("not shown: " + url);
    }

    /** Prints the screen's visible texts and writes target/screens/<Activity>.png. */
    public static void show(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.print("== " + activity.getClass().getSimpleName() + " ==\n" + texts(root));
        // The window must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // One file per activity class; a later call for the same screen overwrites it.
        try (FileOutputStream png = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
