package com.app;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;

import com.app.server.Store;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.activity.tourism.ActivityTourismDetailActivity;
import com.app.ui.activity.activity.vote.ActivityVoteActivity;
import com.app.ui.activity.bbs.BBsDetailActivity;
import com.app.ui.activity.main.NewsDetailActivty;
import com.app.ui.activity.user.UserSettingActivity;
import com.app.ui.activity.web.JxNewsNlWebActivity;
import com.app.ui.activity.wz.WzDetailActivty;
import com.app.utils.AppConstant;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.NoHttp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push opening its target, the app update, and sharing the app. */
public class PushUpdateShareTest extends AppTest {
    private static final String PKG = "com.jxnews.yctt";
    private final Application app = RuntimeEnvironment.getApplication();
    private final File apk = new File(AppConstant.FILE_SAVEPATH, "jxnews.apk");

    @Before
    public void newestVersion() {
        Store.AppVersion v = store.version;
        v.Version = "1.0.0";
        v.Link = "/download/jxnews.apk";
        apk.delete();
    }

    @Test
    public void pushOpensItsTarget() {
        Object[][] cases = {   // Type, Param, screen, id extra
                {2, "1001", NewsDetailActivty.class, 1001}, {3, "101", ActivityTourismDetailActivity.class, 101},
                {4, "3001", BBsDetailActivity.class, 3001}, {5, "2001", WzDetailActivty.class, 2001},
                {32, "1", ActivityVoteActivity.class, 1}, {1, "/web/special.html", JxNewsNlWebActivity.class, "/web/special.html"},
                {99, "7", MainActivity.class, null}};
        for (Object[] c : cases) {
            Intent in = push(c[0], c[1]);
            assertEquals(((Class<?>) c[2]).getName(), in.getComponent().getClassName());
            assertEquals(c[3], in.getExtras().get("id"));
            assertTrue(in.getBooleanExtra("push", false));
        }
        // an empty Param opens the main screen on the news column of that type
        Intent in = push(5, "");
        assertEquals(MainActivity.class.getName(), in.getComponent().getClassName());
        MainActivity main = Ui.open(MainActivity.class, in);
        int column = -1;
        for (int i = 0; i < store.navigation.size(); i++)
            if (store.navigation.get(i).Type == 5) column = i;
        assertEquals(column, ((ViewPager) main.findViewById(R.id.main_viewpager_id)).getCurrentItem());

        // a column the navigation no longer has opens the main screen on its first column
        List<Store.Nav> navigation = store.navigation;
        Store.Nav live = navigation.stream().filter(nav -> nav.Type == 6).findFirst().get();
        int at = navigation.indexOf(live);
        navigation.remove(live);
        try {
            main = Ui.open(MainActivity.class, push(6, ""));
            assertEquals(0, ((ViewPager) main.findViewById(R.id.main_viewpager_id)).getCurrentItem());
            assertTrue(Ui.texts(main.findViewById(R.id.main_viewpager_id)).contains("江西省第十四次党代会胜利闭幕"));
            // the main screen closed before its first column is asked for
            ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
            while (!NoHttp.isIdle()) shadowOf(app.getMainLooper()).idle();
            shadowOf(app.getMainLooper()).idle();
            closed.pause().stop().destroy();
            TestApp.settle();
        } finally {
            navigation.add(at, live);
        }
        // a push without a payload opens nothing
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(PKG).putExtra("title", "江西头条"));
        shadowOf(app.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private Intent push(Object type, Object param) {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(PKG)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"Type\":" + type + ",\"Param\":\"" + param + "\"}");
        app.sendBroadcast(opened);
        shadowOf(app.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(type + "/" + param, started != null);
        return started;
    }

    @Test
    public void updateFromTheUserTabDownloadsAndHandsTheFileToTheInstaller() throws Exception {
        MainActivity main = Ui.main();
        store.version.Version = "1.0.1";
        PackageInfo archive = new PackageInfo();
        archive.packageName = PKG;
        archive.signatures = new Signature[]{new Signature("0a0b0c")};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PKG).signatures = archive.signatures;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        AlertDialog ask = askFromUserTab(main);
        press(ask, AlertDialog.BUTTON_NEGATIVE);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在下载更新", shadowOf(progress).getMessage());
        TestApp.settle();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/jxnews.apk").toPath()), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void versionChecksSayNewestOnlyWhenAskedAndLaterLeavesThingsAsTheyAre() {
        MainActivity main = Ui.main();   // the quiet check at start says nothing
        assertNotEquals("已经是最新版本了！", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        clickUserTabLine(main, R.id.user_center_gx_click_id);
        assertEquals("已经是最新版本了！", ShadowToast.getTextOfLatestToast());

        UserSettingActivity settings = Ui.open(UserSettingActivity.class);
        ShadowToast.reset();
        settings.findViewById(R.id.user_setting_version_click_id).performClick();
        TestApp.settle();
        assertEquals("已经是最新版本了！", ShadowToast.getTextOfLatestToast());

        store.version.Version = "1.0.2";   // a newer version: the check at start asks
        Ui.main();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本：V1.0.2", shadowOf(ask).getTitle().toString());
        press(ask, AlertDialog.BUTTON_POSITIVE);   // 取消
        TestApp.settle();
        assertFalse(ask.isShowing());
        assertFalse(apk.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDamagedOrMissingFileIsNotInstalled() {
        MainActivity main = Ui.main();
        store.version.Version = "1.0.1";
        press(askFromUserTab(main), AlertDialog.BUTTON_NEGATIVE);
        TestApp.settle();
        assertEquals("更新文件损坏！", ShadowToast.getTextOfLatestToast());   // not signed like the installed app
        assertFalse(apk.exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        store.version.Link = "/download/missing.apk";
        press(askFromUserTab(main), AlertDialog.BUTTON_NEGATIVE);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestApp.settle();
        assertFalse(progress.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("404"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareTheAppFromTheUserTab() {
        MainActivity main = Ui.main();
        clickUserTabLine(main, R.id.user_center_hy_click_id);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("shared");
        assertTrue(dialog.getDialog().isShowing());
        dialog.getView().findViewById(R.id.shared_qq_id).performClick();
        TestApp.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        Platform.ShareParams shared = ShareSDK.getPlatform("QQ").getLastShared();
        assertEquals(TestApp.server().url() + "/download/jxnews.apk", shared.getUrl());
        assertEquals("【江西头条】", shared.getText());
    }

    private static void clickUserTabLine(MainActivity main, int id) {
        Ui.tab(main, 4);
        ShadowToast.reset();
        Ui.click(main, id);
    }

    /** Clicks a dialog button (its click reaches the listener through the main looper, as on a device). */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(dialog.getContext().getMainLooper()).idle();
    }

    private static AlertDialog askFromUserTab(MainActivity main) {
        clickUserTabLine(main, R.id.user_center_gx_click_id);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals("新版本：V" + store.version.Version, shadowOf(ask).getTitle().toString());
        return ask;
    }
}
