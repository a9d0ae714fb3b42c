package com.app.politics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.app.TestApp;
import com.app.server.JxServer;
import com.app.server.Store.Politics;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.complaint.ComplaintMainActivity;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.ui.activity.user.UserWzMainActivity;
import com.app.ui.activity.wz.WzDetailActivty;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.jxnews.yctt.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Politics (问政): city lists, item detail, comments, filing a complaint, my complaints. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoliticsTest {
    private static JxServer server;

    @BeforeClass
    public static void server() {
        server = TestApp.server();
    }

    private static MainActivity main(int bottomTab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        ((ViewGroup) main.findViewById(R.id.alphaIndicator)).getChildAt(bottomTab).performClick();
        TestApp.settle();
        return main;
    }

    private static Politics item(int id) {
        for (Politics p : server.store.politics) if (p.ID == id) return p;
        throw new AssertionError("no politics item " + id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens a choice field's ComplaintSelectDialog and picks the named entry. */
    private static void choose(Activity a, int field, String name) {
        a.findViewById(field).performClick();
        TestApp.settle();
        Ui.tapIn((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.complaint_select_recycler_id), name);
    }

    /** Picks the picture through PhotoUtil's choice "from the album", answered with the file as the gallery would. */
    private static void photo(Activity a, File picture) {
        a.findViewById(R.id.complaint_select_click_id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static void fill(Activity a, String name, String tel, String title, String content) {
        ((EditText) a.findViewById(R.id.complain_item_name_id)).setText(name);
        ((EditText) a.findViewById(R.id.complain_item_tel_id)).setText(tel);
        ((EditText) a.findViewById(R.id.complain_item_title_id)).setText(title);
        ((EditText) a.findViewById(R.id.complain_item_content_id)).setText(content);
    }

    @Test
    public void cityTabsAndPagedLists() {
        SharedPreferencesUtil.getInstance().setCityName("九江");
        for (int i = 1; i <= 25; i++) {
            Politics p = new Politics();
            p.ID = 90000 + i;
            p.CityID = 11;
            p.Title = String.format("上饶事项%02d", i);
            p.rtype = "0";
            p.DateLine = "2017-05-01T10:00:00";
            server.store.politics.add(p);
        }
        MainActivity main = main(0);
        View root = main.getWindow().getDecorView();
        Ui.tap(root, "问政");
        TestApp.settle();
        ViewPager cities = (ViewPager) Ui.find(root, R.id.wz_vp_view);
        assertEquals("the saved city is preselected", 1, cities.getCurrentItem());
        assertTrue(Ui.texts(root).containsAll(Arrays.asList("南昌", "九江", "赣州", "景德镇", "上饶",
                "老旧小区加装电梯如何申请", "寻求帮助", "已回复", "2017-05-15")));

        Ui.tap(root, "南昌");
        assertTrue(Ui.texts(root).containsAll(Arrays.asList("投诉举报", "已回复", "建言献策", "已转办", "消费", "处理中")));
        Ui.tap(root, "网购商品质量问题商家拒绝退货");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(WzDetailActivty.class.getName(), detail.getComponent().getClassName());
        assertEquals(4003, detail.getIntExtra("id", 0));

        Ui.tap(root, "上饶");
        TestApp.settle();
        RecyclerView list = (RecyclerView) Ui.find(cities, R.id.view_holder);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApp.settle();
        TestApp.settle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApp.settle();
        assertTrue("page 2 is loaded at the list's end", Ui.texts(list).contains("上饶事项25"));
    }

    @Test
    public void itemDetailCommentLikeCollectShare() throws Exception {
        Ui.login("13800000001");
        Politics p = item(4001);
        int likes = p.LikeCount, shares = p.ShareCount;
        WzDetailActivty d = Robolectric.buildActivity(WzDetailActivty.class, new Intent().putExtra("id", 4001)).setup().get();
        TestApp.settle();
        Ui.loaded(d.findViewById(R.id.app_include_webview_id));
        assertEquals("红谷滩某小区夜间施工噪音扰民", text(d, R.id.news_detail_title_id));
        assertEquals("2017-05-18 09:20  发帖人：南昌小李", text(d, R.id.news_detail_time_id));
        assertTrue(shadowOf((WebView) d.findViewById(R.id.app_include_webview_id)).getLastLoadDataWithBaseURL().data.contains("严重影响居民休息"));
        ViewGroup answers = d.findViewById(R.id.wz_hf_item_root_id);
        assertEquals(1, answers.getChildCount());
        assertTrue(shadowOf((WebView) answers.findViewById(R.id.wz_hf_webview_id)).getLastLoadDataWithBaseURL().data.contains("责令停止夜间施工"));
        assertTrue(Ui.texts(d.getWindow().getDecorView()).contains("我们小区也有同样的问题，希望尽快解决。"));

        d.findViewById(R.id.comment_click_id).performClick();
        TestApp.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_edittext_id)).setText("请尽快处理");
        dialog.findViewById(R.id.comment_send_id).performClick();
        TestApp.settle();
        assertEquals("评论成功，等待审核！", ShadowToast.getTextOfLatestToast());
        assertEquals("请尽快处理", server.store.comments(("Politics"), 4001).get(0).Content);

        d.findViewById(R.id.comment_zan_id).performClick();
        TestApp.settle();
        assertEquals(String.valueOf(likes + 1), text(d, R.id.like_count_id));
        assertEquals(likes + 1, p.LikeCount);

        d.findViewById(R.id.app_title_right_root).performClick();
        TestApp.settle();
        assertTrue(server.store.collected(server.store.user(1), "Politics", 4001));
        d.findViewById(R.id.app_title_right_root).performClick();
        TestApp.settle();
        assertFalse(server.store.collected(server.store.user(1), "Politics", 4001));

        d.findViewById(R.id.comment_fx_id).performClick();
        TestApp.settle();
        assertTrue(d.getSupportFragmentManager().findFragmentByTag("shared") != null);
        assertEquals(shares + 1, p.ShareCount);
    }

    @Test
    public void detailWithoutAnswerAndLoggedOut() {
        SharedPreferencesUtil.getInstance().loginOut();
        WzDetailActivty d = Robolectric.buildActivity(WzDetailActivty.class, new Intent().putExtra("id", 4003)).setup().get();
        TestApp.settle();
        assertEquals(View.VISIBLE, d.findViewById(R.id.wz_hf_not_id).getVisibility());
        d.findViewById(R.id.comment_click_id).performClick();
        assertEquals("登录了才可以评论", ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginMainActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        d.findViewById(R.id.app_title_right_root).performClick();
        assertEquals("登录了才可以收藏！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileComplaintFromTab() throws Exception {
        Ui.login("13800000002");
        File picture = Ui.pictures("complaint.jpg").get(0);
        MainActivity main = main(1);
        fill(main, "李四", "13800000002", "小区垃圾无人清运", "垃圾堆放一周无人处理。");
        choose(main, R.id.complain_item_wt_id, "建言献策");
        choose(main, R.id.complain_item_fl_id, "环境保护");
        choose(main, R.id.complain_item_wtlx_id, "城市管理");
        choose(main, R.id.complain_item_area_id, "九江");
        assertEquals("建言献策", text(main, R.id.complain_item_wt_id));
        photo(main, picture);
        int before = server.store.politics.size();
        main.findViewById(R.id.main_send_click_id).performClick();
        Ui.until(() -> server.store.politics.size() > before);

        assertEquals("投诉成功，等待审核！", ShadowToast.getTextOfLatestToast());
        Politics p = server.store.politics.get(0);
        assertEquals("小区垃圾无人清运", p.Title);
        assertEquals(Arrays.asList(4, 5, 11, 8, 8, 2), Arrays.asList(p.QuestionType, p.Industryid, p.Departmentid, p.Areaid, p.CityID, p.UserID));
        assertTrue(p.Images.get(0).endsWith(".jpg"));
        byte[] jpeg = server.store.files.get(p.Images.get(0)).data;
        assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        assertEquals("", text(main, R.id.complain_item_title_id));
        assertEquals("", text(main, R.id.complain_item_wt_id));
    }

    @Test
    public void complaintTabRefusesMissingFieldsAndAsksLogin() throws Exception {
        SharedPreferencesUtil.getInstance().loginOut();
        MainActivity main = main(1);
        main.findViewById(R.id.main_send_click_id).performClick();
        assertEquals(UserLoginMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Ui.login("13800000002");
        int before = server.store.politics.size();
        List<Runnable> fills = Arrays.asList(
                () -> ((EditText) main.findViewById(R.id.complain_item_name_id)).setText("李四"),
                () -> ((EditText) main.findViewById(R.id.complain_item_tel_id)).setText("13800000002"),
                () -> choose(main, R.id.complain_item_wt_id, "消费"),
                () -> choose(main, R.id.complain_item_fl_id, "商贸消费"),
                () -> choose(main, R.id.complain_item_area_id, "南昌"),
                () -> ((EditText) main.findViewById(R.id.complain_item_title_id)).setText("标题"),
                () -> ((EditText) main.findViewById(R.id.complain_item_content_id)).setText("内容"));
        List<String> refusals = Arrays.asList("请输入真实姓名", "请输入联系电话", "请选择问题类型", "请选择行业分类",
                "请选择所在区域", "请输入问题标题", "请输入问题内容");
        for (int i = 0; i < fills.size(); i++) {
            main.findViewById(R.id.main_send_click_id).performClick();
            TestApp.settle();
            assertEquals(refusals.get(i), ShadowToast.getTextOfLatestToast());
            fills.get(i).run();
        }
        assertEquals("nothing was sent", before, server.store.politics.size());
    }

    @Test
    public void fileComplaintFromPoliticsList() throws Exception {
        SharedPreferencesUtil.getInstance().loginOut();
        File picture = Ui.pictures("street.jpg").get(0);
        MainActivity main = main(0);
        Ui.tap(main.getWindow().getDecorView(), "问政");
        Ui.find(main.getWindow().getDecorView(), R.id.wz_complaint_click_id).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ComplaintMainActivity.class.getName(), open.getComponent().getClassName());

        ComplaintMainActivity c = Robolectric.buildActivity(ComplaintMainActivity.class, open).setup().get();
        TestApp.settle();
        fill(c, "王五", "13900000000", "路灯不亮", "解放路路灯坏了一个月。");
        choose(c, R.id.complain_item_wt_id, "投诉举报");
        choose(c, R.id.complain_item_fl_id, "交通运输");
        choose(c, R.id.complain_item_area_id, "赣州");
        c.findViewById(R.id.complain_item_click_id).performClick();
        assertEquals("请选择部门", ShadowToast.getTextOfLatestToast());
        choose(c, R.id.complain_item_wtlx_id, "公安交警");
        photo(c, picture);
        int before = server.store.politics.size();
        c.findViewById(R.id.complain_item_click_id).performClick();
        Ui.until(() -> server.store.politics.size() > before);

        assertEquals("投诉成功，等待审核！", ShadowToast.getTextOfLatestToast());
        assertTrue(c.isFinishing());
        Politics p = server.store.politics.get(0);
        assertEquals(Arrays.asList("路灯不亮", "王五"), Arrays.asList(p.Title, p.Author));
        assertEquals(Arrays.asList(1, 1, 12, 2, 0), Arrays.asList(p.QuestionType, p.Industryid, p.Departmentid, p.CityID, p.UserID));
        assertEquals(1, p.Images.size());
    }

    @Test
    public void myComplaints() throws Exception {
        Ui.login("13800000002");
        Ui.http("POST", "/Politics", "{\"Name\":\"李四\",\"Tel\":\"1\",\"Title\":\"我刚提交的投诉\",\"Content\":\"内容\",\"QuestionType\":2,\"Areaid\":1}");
        MainActivity main = main(4);
        main.findViewById(R.id.user_center_wz_click_id).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(UserWzMainActivity.class.getName(), open.getComponent().getClassName());
        UserWzMainActivity mine = Robolectric.buildActivity(UserWzMainActivity.class, open).setup().get();
        TestApp.settle();
        TestApp.settle();
        List<String> texts = Ui.texts(mine.getWindow().getDecorView());
        assertTrue(texts.containsAll(Arrays.asList("我的问政", "我刚提交的投诉", "红谷滩某小区夜间施工噪音扰民")));
        assertFalse("another user's item", texts.contains("建议增加地铁站周边共享单车停放点"));
    }
}
