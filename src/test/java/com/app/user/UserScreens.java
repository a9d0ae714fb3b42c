package com.app.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.TestApp;
import com.app.server.Store;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.utils.AppConfig;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.jxnews.yctt.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the account and user-centre tests share: opening screens as the user reaches them, typing, clicking. */
@RunWith(RobolectricTestRunner.class)
public abstract class UserScreens {
    private static int users;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** Closes the screens a test opened, so none stays registered for events of later tests. */
    @After
    public void close() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isFinishing()) opened.get(i).get().finish();
            opened.get(i).pause().stop().destroy();
        }
    }

    <T extends Activity> T open(Class<T> cls) {
        return open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) {
        try {
            ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            opened.add(c);
            TestApp.settle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view and opens the screen that the click started. */
    <T extends Activity> T go(Activity from, int id) {
        click(from, id);
        return next(from);
    }

    <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started by " + from.getClass().getSimpleName(), intent);
        return open(intent);
    }

    /** Brings a screen back to the front, as when the one above it closes. */
    void back(Activity a) {
        for (ActivityController<?> c : opened) if (c.get() == a) c.pause().resume();
        TestApp.settle();
    }

    /** The main screen on its user tab ("我的"). */
    MainActivity userTab() {
        MainActivity main = open(MainActivity.class);
        tab(main, 4);
        return main;
    }

    static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.alphaIndicator)).getChildAt(index).performClick();
        TestApp.settle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestApp.settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance();
    }

    static Store store() {
        return TestApp.server().store;
    }

    /** Clicks "确认" (the negative button in this app) on the latest alert dialog. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.settle();
    }

    /** A new user in the server's store, password 123456. */
    static Store.User newUser() {
        Store.User u = new Store.User();
        u.ID = 990000 + ++users;
        u.Mobile = "1390000" + (1000 + users);
        u.Password = "123456";
        u.Nick = "用户" + users;
        u.Face = "/img/face" + users + ".png";
        store().users.add(u);
        return u;
    }

    static Store.User loggedIn() {
        Store.User u = newUser();
        TestApp.login(u.Mobile, "123456");
        return u;
    }

    /** Logs in through the login screen; true when it succeeded. */
    boolean logIn(String mobile, String password) {
        prefs().loginOut();
        Activity login = open(UserLoginMainActivity.class);
        type(login, R.id.user_login_name_id, mobile);
        type(login, R.id.user_login_pwd_id, password);
        click(login, R.id.user_login_click_id);
        return prefs().getIsLogin();
    }

    /** Picks a picture as Android answers: the photo dialog's album item, the album, then the crop screen writing its output. */
    static void pickPicture(Activity a, int clickId) throws Exception {
        click(a, clickId);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity screen = shadowOf(a);
        File picked = new File(a.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        ImageIO.write(new BufferedImage(36, 36, BufferedImage.TYPE_INT_RGB), "png", new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent());
        TestApp.settle();
    }

    /** Waits for the image loader, then checks the view shows the picture at this server path. */
    static void assertShows(ImageView view, String path) throws InterruptedException {
        String url = AppConfig.fullUrl(path);
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (view.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                    ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) view.getDrawable()).getBitmap())) return;
            Thread.sleep(50);
        }
        throw new AssertionError("not shown: " + url);
    }

    /** How many rows of the screen's list show a text under this id. */
    static int rows(Activity a, int textId) {
        ViewGroup list = a.findViewById(R.id.view_holder);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(textId) != null) rows++;
        return rows;
    }

    /** Clicks the list row showing this text and checks that it opens this screen for this id. */
    static void assertRowOpens(Activity a, int textId, String text, Class<?> screen, int id) {
        ViewGroup list = a.findViewById(R.id.view_holder);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t == null || !t.getText().toString().equals(text)) continue;
            list.getChildAt(i).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(screen.getName() + " " + id, intent.getComponent().getClassName() + " " + intent.getIntExtra("id", 0));
            return;
        }
        throw new AssertionError("no row " + text);
    }
}
