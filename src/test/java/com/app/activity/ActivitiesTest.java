package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.TestApp;
import com.app.server.Store;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.activity.tourism.ActivityTourismDetailActivity;
import com.app.ui.activity.activity.tourism.TourismAppointmentActivity;
import com.app.ui.activity.activity.tourism.TourismAppointmentDetailActivity;
import com.app.ui.activity.activity.vote.ActivityVoteActivity;
import com.app.ui.activity.user.UserActivityMainActivity;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.JsonParser;
import com.jxnews.yctt.R;
import com.muzhi.camerasdk.PreviewActivity;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activities (活动): the list on the news home, the detail with its map, sign-up and my sign-ups. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    private static Store store;

    @BeforeClass
    public static void server() {
        store = TestApp.server().store;
    }

    @Test
    public void listOpensTourismOrVote() {
        MainActivity main = open(MainActivity.class, new Intent());
        byText(main, "活动").performClick();
        TestApp.settle();
        View full = row(byText(main, "庐山避暑两日游"));
        assertEquals("参与人数：30/30", text(full, R.id.activity_item_number_id));
        assertEquals("旅游", text(full, R.id.activity_item_type_id));
        row(byText(main, "婺源赏油菜花一日游")).performClick();
        Intent tourism = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityTourismDetailActivity.class.getName(), tourism.getComponent().getClassName());
        assertEquals(101, tourism.getIntExtra("id", 0));
        row(byText(main, "最美江西人评选")).performClick();
        Intent vote = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityVoteActivity.class.getName(), vote.getComponent().getClassName());
        assertEquals(201, vote.getIntExtra("id", 0));
    }

    @Test
    public void detailShowsTheActivityAndCollects() {
        login();
        ActivityTourismDetailActivity a = detail(101);
        assertEquals("婺源赏油菜花一日游", text(a, R.id.activity_detail_title_id));
        assertEquals("春日花海 徽派古村", text(a, R.id.activity_detail_remark_id));
        assertEquals("128.0", text(a, R.id.activity_detail_price_id));
        assertEquals("198.0", text(a, R.id.activity_not_price_txt_id));
        assertTrue(text(a, R.id.activity_detail_bm_num_id).matches("报名人数：\\d+/50"));
        assertEquals("江西省上饶市婺源县江岭景区", text(a, R.id.activity_detail_area_id));
        assertEquals("2030-03-20 18:00", text(a, R.id.activity_detail_bm_jz_id));
        assertEquals("2030-03-25 07:30", text(a, R.id.activity_detail_bm_ks_id));
        WebView content = a.findViewById(R.id.activity_detail_viewpager).findViewById(R.id.app_include_webview_id);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("江岭梯田花海"));
        byText(a, "其他说明").performClick();
        TestApp.settle();
        WebView remark = (WebView) shown(a.findViewById(R.id.activity_detail_viewpager), R.id.app_include_webview_id);
        assertTrue(shadowOf(remark).getLastLoadDataWithBaseURL().data.contains("费用包含往返大巴"));

        ViewGroup pages = (ViewGroup) ((ViewGroup) a.findViewById(R.id.activity_convenientBanner_id)).getChildAt(0);
        pages.getChildAt(0).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        CameraSdkParameterInfo pictures = (CameraSdkParameterInfo) preview.getSerializableExtra("extra_camerasdk_parameter");
        assertEquals(TestApp.server().url() + "/img/act101_2.png", pictures.getImage_list().get(1));

        a.findViewById(R.id.app_title_right1_id).performClick();
        TestApp.settle();
        assertTrue(collected(101));
        a.findViewById(R.id.app_title_right1_id).performClick();
        TestApp.settle();
        assertFalse(collected(101));
        a.findViewById(R.id.app_title_right_id).performClick();
        TestApp.settle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("shared") instanceof DialogFragment);
    }

    @Test
    public void collectingLoggedOutGivesTheServersMessage() {
        SharedPreferencesUtil.getInstance().loginOut();
        ActivityTourismDetailActivity a = detail(101);
        a.findViewById(R.id.app_title_right1_id).performClick();
        TestApp.settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressOpensTheChosenMapApp() {
        ActivityTourismDetailActivity a = detail(101);
        View baidu = byText(mapDialog(a), "百度地图");
        row(baidu).performClick();
        assertEquals("未安装百度地图客服端，将调用网页导航", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("http://api.map.baidu.com/direction?"));

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        row(byText(mapDialog(a), "高德地图")).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString().startsWith("androidamap://viewMap?"));
    }

    @Test
    public void signUpStoresItAndShowsTheTotal() {
        Store.User user = login();
        Activity form = next(detail(101), R.id.activity_yy_click_id, TourismAppointmentActivity.class);
        type(form, R.id.activtiy_sign_name_id, "张三");
        type(form, R.id.activtiy_sign_tel_id, "13912345678");
        type(form, R.id.activtiy_sign_number_id, "2");
        type(form, R.id.activtiy_sign_bz_id, "两位成人");
        Activity done = next(form, R.id.activity_yy_click_id, TourismAppointmentDetailActivity.class);
        Store.Sign sign = store.signs.get(0);
        assertEquals(user.ID, sign.UserID);
        assertEquals(101, sign.ActivityID);
        assertEquals("张三 13912345678 2 两位成人", sign.Contact + " " + sign.Tel + " " + sign.People + " " + sign.Remark);
        assertEquals("张三", text(done, R.id.activity_detail_name_id));
        assertEquals("2", text(done, R.id.activity_detail_num_id));
        assertEquals("128.0", text(done, R.id.activity_detail_price_id));
        assertEquals("256.0", text(done, R.id.activity_detail_total_id));
    }

    @Test
    public void signUpAsksLoginAndRefusesEmptyFields() {
        SharedPreferencesUtil.getInstance().loginOut();
        next(detail(101), R.id.activity_yy_click_id, UserLoginMainActivity.class);

        login();
        Activity form = open(TourismAppointmentActivity.class, new Intent().putExtra("id", 101));
        int signs = store.signs.size();
        String[][] steps = {{"", "请输入您的姓名"}, {"张三", "请输入您的联系电话"}, {"13912345678", "请输入您的预约人数"}};
        int[] fields = {R.id.activtiy_sign_name_id, R.id.activtiy_sign_tel_id, R.id.activtiy_sign_number_id};
        for (int i = 0; i < steps.length; i++) {
            if (i > 0) type(form, fields[i - 1], steps[i][0]);
            form.findViewById(R.id.activity_yy_click_id).performClick();
            TestApp.settle();
            assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(signs, store.signs.size());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void mySignUpsArePagedAndOpenTheirDetail() {
        Store.User user = login();
        synchronized (store) {
            for (int i = 1; i <= 21; i++) {
                Store.Sign s = new Store.Sign();
                s.ID = user.ID * 100 + i;
                s.UserID = user.ID;
                s.ActivityID = 102;
                s.People = i;
                s.Contact = "联系人" + i;
                s.Tel = "1390000" + i;
                store.signs.add(s);
            }
        }
        MainActivity main = open(MainActivity.class, new Intent());
        ((ViewGroup) main.findViewById(R.id.alphaIndicator)).getChildAt(4).performClick();
        TestApp.settle();
        Activity mine = next(main, R.id.user_center_yy_click_id, UserActivityMainActivity.class);
        assertNotNull(find(mine.getWindow().getDecorView(), "报名  20"));
        assertNull(find(mine.getWindow().getDecorView(), "报名  21"));
        ((RecyclerView) mine.findViewById(R.id.view_holder)).scrollBy(0, 100000);
        TestApp.settle();
        View last = row(byText(mine, "报名  21"));
        assertEquals("庐山避暑两日游", text(last, R.id.activity_item_title_id));
        assertEquals("未付款", text(last, R.id.activity_item_type_id));

        row(byText(mine, "报名  3")).performClick();
        Intent in = shadowOf(mine).getNextStartedActivity();
        assertEquals(user.ID * 100 + 3, in.getIntExtra("id", 0));
        Activity detail = open(TourismAppointmentDetailActivity.class, in);
        assertEquals("联系人3", text(detail, R.id.activity_detail_name_id));
        assertEquals("庐山避暑两日游", text(detail, R.id.activity_item_title_id));
        assertEquals("1197.0", text(detail, R.id.activity_detail_total_id));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs a new user in through the server and saves the token as UserLoginMainActivity does. */
    private static Store.User login() {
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

    private static boolean collected(int activityId) {
        for (Store.Collect c : store.collections)
            if (c.Target.equals("Activity") && c.ID == activityId && c.UserID == store.tokens.get(SharedPreferencesUtil.getInstance().getToken()))
                return true;
        return false;
    }

    private static ActivityTourismDetailActivity detail(int id) {
        return open(ActivityTourismDetailActivity.class, new Intent().putExtra("id", id));
    }

    /** Taps the address and answers the map dialog's view. */
    private static View mapDialog(FragmentActivity a) {
        a.findViewById(R.id.activity_detail_area_click_id).performClick();
        TestApp.settle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("map")).getView();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent in) {
        T a = Robolectric.buildActivity(cls, in).setup().get();
        TestApp.settle();
        return a;
    }

    /** Clicks the view and opens the activity it starts, which must be cls. */
    private static <T extends Activity> T next(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        TestApp.settle();
        Intent in = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), in.getComponent().getClassName());
        return open(cls, in);
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View byText(Activity a, String s) {
        return byText(a.getWindow().getDecorView(), s);
    }

    private static View byText(View root, String s) {
        View v = find(root, s);
        if (v == null) throw new AssertionError("no view shows " + s);
        return v;
    }

    /** The first TextView showing exactly this text, or null. */
    private static View find(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), s);
                if (found != null) return found;
            }
        return null;
    }

    /** The list row holding this view. */
    private static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The shown view with this id under root. */
    private static View shown(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        return null;
    }
}
