/*
 * Drives the activity screens under Robolectric against the test server's store. Each test opens a
 * screen, taps views through the shared UI helpers, and checks both what is shown and what the
 * store holds afterwards. The list tab sends tourism rows to the tourism detail and vote rows to
 * the vote screen, passing the row's id. detail, loaded and mapDialog open activity 101, read the
 * visible tab's web content and open the map chooser. Sign-up reaches the form only after
 * loggedIn; otherwise the detail starts the login screen.
 */
package com.app.activity;

import com.app.AppTest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.app.TestApp;
import com.app.server.Store;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.activity.tourism.ActivityTourismDetailActivity;
import com.app.ui.activity.activity.tourism.TourismAppointmentActivity;
import com.app.ui.activity.activity.tourism.TourismAppointmentDetailActivity;
import com.app.ui.activity.activity.vote.ActivityVoteActivity;
import com.app.ui.activity.user.UserActivityMainActivity;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.jxnews.yctt.R;
import com.muzhi.camerasdk.PreviewActivity;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.app.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activities (活动): the list on the news home, the detail with its map, sign-up and my sign-ups. */
@Config(qualifiers = "w360dp-h1600dp")
public class ActivitiesTest extends AppTest {
    @Test
    public void listOpensTourismOrVote() {
        MainActivity main = main();
        View root = main.getWindow().getDecorView();
        tab(main.findViewById(R.id.main_tabtool_id), "活动");
        // The shown participant count is the sum of the vote's item counts, so the expected text
        // is built from the store rather than fixed.
        int votes = ((Store.Vote) store.find("Vote", 202)).Items.stream().mapToInt(i -> i.Votes).sum();   // an ended vote
        assertEquals("参与人数：" + votes, text(row(root, "南昌十大美食评选"), R.id.activity_item_number_id));
        row(root, "婺源赏油菜花一日游").performClick();
        Intent tourism = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityTourismDetailActivity.class.getName(), tourism.getComponent().getClassName());
        // The row's id travels as the int extra "id"; 0 is the fallback, so a missing extra fails
        // the check.
        assertEquals(101, tourism.getIntExtra("id", 0));
        row(root, "最美江西人评选").performClick();
        Intent vote = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityVoteActivity.class.getName(), vote.getComponent().getClassName());
        assertEquals(201, vote.getIntExtra("id", 0));
    }

    @Test
    public void detailShowsTheActivityCollectsAndShares() {
        ActivityTourismDetailActivity a = detail();
        click(a, R.id.app_title_right1_id);   // no login asked: the server's refusal is shown
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The detail is reopened after logging in so that it is loaded for this user.
        Store.User u = loggedIn();
        a = detail();
        assertEquals("婺源赏油菜花一日游", text(a, R.id.activity_detail_title_id));
        assertEquals("春日花海 徽派古村", text(a, R.id.activity_detail_remark_id));
        // Both prices are joined with a space so one assert checks them together: 128.0 and 198.0.
        assertEquals("128.0 198.0", text(a, R.id.activity_detail_price_id) + " " + text(a, R.id.activity_not_price_txt_id));
        // The count before the slash depends on sign-ups already in the store, so only its form
        // and the limit of 50 are fixed.
        assertTrue(text(a, R.id.activity_detail_bm_num_id).matches("报名人数：\\d+/50"));
        assertEquals("江西省上饶市婺源县江岭景区 2030-03-20 18:00 2030-03-25 07:30", text(a, R.id.activity_detail_area_id) + " "
                + text(a, R.id.activity_detail_bm_jz_id) + " " + text(a, R.id.activity_detail_bm_ks_id));
        View tabs = a.findViewById(R.id.activity_detail_viewpager);
        assertTrue(loaded(tabs).contains("江岭梯田花海"));
        // Tapping the 其他说明 tab switches the pager, and loaded then reads the newly visible page's
        // web view.
        click(a.getWindow().getDecorView(), "其他说明");
        assertTrue(loaded(tabs).contains("费用包含往返大巴"));

        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.activity_convenientBanner_id)).getChildAt(0)).getChildAt(0).performClick();
        // Tapping the banner's first picture starts the camera SDK preview with all of the
        // activity's pictures in its parameter extra. Index 1 is the second picture, whose path is
        // resolved against the server's base URL.
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        CameraSdkParameterInfo pictures = (CameraSdkParameterInfo) preview.getSerializableExtra("extra_camerasdk_parameter");
        assertEquals(TestApp.server().url() + "/img/act101_2.png", pictures.getImage_list().get(1));

        // The shared helper runs collect, uncollect and share with the two title buttons, for
        // target "Activity" and key 101, as user u.
        collectUncollectShare(a, R.id.app_title_right1_id, R.id.app_title_right_id, u, "Activity", 101);
    }

    @Test
    public void addressOpensTheChosenMapApp() {
        ActivityTourismDetailActivity a = detail();
        row(mapDialog(a), "百度地图").performClick();
        // With no Baidu map app installed, the choice falls back to the web navigation link,
        // announced by the toast.
        assertEquals("未安装百度地图客服端，将调用网页导航", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("http://api.map.baidu.com/direction?"));

        // Registering a package under that map app's name in the shadow package manager makes the
        // 高德 choice send a view intent with its own URI scheme instead of a web link.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        row(mapDialog(a), "高德地图").performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString().startsWith("androidamap://viewMap?"));
        assertEquals(29.24175, Double.parseDouble(map.getData().getQueryParameter("lat")), 1e-5);   // the address's Baidu point 29.248, 117.861 in 高德 (GCJ-02) coordinates
        assertEquals(117.85458, Double.parseDouble(map.getData().getQueryParameter("lon")), 1e-5);
    }

    @Test
    public void signUpStoresItAndShowsTheTotal() {
        Store.User u = loggedIn();
        TourismAppointmentActivity form = go(detail(), R.id.activity_yy_click_id, TourismAppointmentActivity.class);
        type(form, R.id.activtiy_sign_name_id, "张三");
        type(form, R.id.activtiy_sign_tel_id, "13912345678");
        type(form, R.id.activtiy_sign_number_id, "2");
        type(form, R.id.activtiy_sign_bz_id, "两位成人");
        TourismAppointmentDetailActivity done = go(form, R.id.activity_yy_click_id, TourismAppointmentDetailActivity.class);
        Store.Sign s = store.signs.get(0);
        // All typed fields, with the ids of the user and of activity 101, must reach the stored
        // sign unchanged.
        assertEquals(u.ID + " 101 张三 13912345678 2 两位成人", s.UserID + " " + s.ActivityID + " " + s.Contact + " " + s.Tel + " " + s.People + " " + s.Remark);
        assertEquals("张三", text(done, R.id.activity_detail_name_id));
        assertEquals("2", text(done, R.id.activity_detail_num_id));
        // The total is people times price: 2 × 128.0 = 256.0.
        assertEquals("256.0", text(done, R.id.activity_detail_total_id));
    }

    @Test
    public void signUpAsksLoginAndRefusesEmptyFields() {
        ActivityTourismDetailActivity d = detail();
        // Logged out, the sign-up button opens the login screen rather than the form.
        click(d, R.id.activity_yy_click_id);
        started(d, UserLoginMainActivity.class);

        loggedIn();
        // The form is opened directly with id 101, skipping the detail.
        TourismAppointmentActivity form = open(TourismAppointmentActivity.class, new Intent().putExtra("id", 101));
        int signs = store.signs.size();
        String[] typed = {"张三", "13912345678"}, refusals = {"请输入您的姓名", "请输入您的联系电话", "请输入您的预约人数"};
        int[] fields = {R.id.activtiy_sign_name_id, R.id.activtiy_sign_tel_id};
        // Each pass types one more field before tapping. Pass 0 types nothing and gets the name
        // refusal, pass 1 types the name and gets the phone refusal, and pass 2 types the phone
        // and gets the people refusal.
        for (int i = 0; i < refusals.length; i++) {
            if (i > 0) type(form, fields[i - 1], typed[i - 1]);
            click(form, R.id.activity_yy_click_id);
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
        }
        // No refusal stores a sign or starts the result screen.
        assertEquals(signs, store.signs.size());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void mySignUpsArePagedAndOpenTheirDetail() {
        Store.User u = loggedIn();
        // The 21 signs are added while holding the store's monitor, so code that locks the store
        // sees all of them or none.
        synchronized (store) {
            for (int i = 1; i <= 21; i++) {
                Store.Sign s = new Store.Sign();
                // IDs u.ID * 100 + i are distinct for i from 1 to 21; the detail check later
                // expects u.ID * 100 + 3 for the third.
                s.ID = u.ID * 100 + i;
                s.UserID = u.ID;
                s.ActivityID = 102;
                s.People = i;
                s.Contact = "联系人" + i;
                store.signs.add(s);
            }
        }
        UserActivityMainActivity mine = go(tab(main(), 4), R.id.user_center_yy_click_id, UserActivityMainActivity.class);
        // Before scrolling, 报名  21 isn't found, so only the list's first page is shown;
        // scrollToEnd loads the rest.
        assertNull(find(mine.getWindow().getDecorView(), "报名  21"));
        scrollToEnd(mine.findViewById(R.id.view_holder));
        View last = row(mine.getWindow().getDecorView(), "报名  21");
        // Each row shows activity 102's title and its unpaid state.
        assertEquals("庐山避暑两日游 未付款", text(last, R.id.activity_item_title_id) + " " + text(last, R.id.activity_item_type_id));

        mine.findViewById(R.id.view_holder).scrollBy(0, -100000);   // back to the top
        // Settling lets the scroll's rebinding finish before the row is looked up.
        TestApp.settle();
        row(mine.getWindow().getDecorView(), "报名  3").performClick();
        Intent in = shadowOf(mine).getNextStartedActivity();
        assertEquals(u.ID * 100 + 3, in.getIntExtra("id", 0));
        TourismAppointmentDetailActivity d = open(TourismAppointmentDetailActivity.class, in);
        assertEquals("联系人3", text(d, R.id.activity_detail_name_id));
        assertEquals("庐山避暑两日游", text(d, R.id.activity_item_title_id));
        // Sign 3 has People = 3, so the total is three times activity 102's price.
        assertEquals("1197.0", text(d, R.id.activity_detail_total_id));
    }

    private static ActivityTourismDetailActivity detail() {
        return open(ActivityTourismDetailActivity.class, new Intent().putExtra("id", 101));
    }

    /** The content loaded in the shown one of the tabs' web views. */
    private static String loaded(View tabs) {
        // Returns the data last loaded into the web view of the first pager child that is VISIBLE,
        // or "" when none is.
        for (int i = 0; i < ((ViewGroup) tabs).getChildCount(); i++) {
            View page = ((ViewGroup) tabs).getChildAt(i);
            if (page.getVisibility() == View.VISIBLE)
                return shadowOf((WebView) page.findViewById(R.id.app_include_webview_id)).getLastLoadDataWithBaseURL().data;
        }
        return "";
    }

    /** Taps the address and answers the map dialog's view. */
    private static View mapDialog(ActivityTourismDetailActivity a) {
        click(a, R.id.activity_detail_area_click_id);
        // The chooser is a DialogFragment tagged "map"; its view holds the rows for the map apps.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("map")).getView();
    }
}
