/*
 * Robolectric tests of the politics section: city lists with paging, the item detail with its
 * answers and comments, filing complaints from the bottom tab and from the politics list, the
 * checks that refuse a complaint, and the release of a closed detail screen. Tests add items to
 * the shared store's politics list and read each newly filed complaint at index 0. Helpers such as
 * open, click, choose and until come from the static Ui import. The class runs with native
 * graphics, and one test switches to legacy graphics.
 */
package com.app.politics;

import com.app.AppTest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.app.TestApp;
import com.app.server.Store;
import com.app.server.Store.Politics;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.complaint.ComplaintMainActivity;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.ui.activity.user.UserWzMainActivity;
import com.app.ui.activity.wz.WzDetailActivty;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.jxnews.yctt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.app.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Politics (问政): city lists, item detail, comments, filing a complaint, my complaints. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoliticsTest extends AppTest {
    /**
     * Types only the four text fields; each dropdown is set separately with choose.
     */
    private static void fill(Activity a, String name, String tel, String title, String content) {
        type(a, R.id.complain_item_name_id, name);
        type(a, R.id.complain_item_tel_id, tel);
        type(a, R.id.complain_item_title_id, title);
        type(a, R.id.complain_item_content_id, content);
    }

    /** A picture that can't be read is told to the user, and the complaint is not sent. */
    private static void assertBrokenPictureRefused(Activity a, int send) throws Exception {
        // The size is taken first, so an unchanged size proves that nothing was filed.
        int before = store.politics.size();
        File notPicture = pictures("broken.jpg").get(0);
        // The file keeps its .jpg name, but its bytes are plain text, so it can't be read as an
        // image.
        Files.write(notPicture.toPath(), "not a picture".getBytes());
        pickPicture(a, R.id.complaint_select_click_id, notPicture);
        a.findViewById(send).performClick();
        // The toast comes after the picture is read, so the test waits for it before asserting.
        until(() -> "图片读取失败，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("图片读取失败，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals(before, store.politics.size());
    }

    @Test
    public void cityTabsAndPagedLists() {
        // The saved city decides which city page opens first; here that is page 1.
        SharedPreferencesUtil.getInstance().setCityName("九江");
        // Titles run from 上饶事项10 to 上饶事项34, so 上饶事项34 is the last item and is only reached by
        // loading the next page.
        for (int i = 10; i < 35; i++) {   // 25 items in 上饶: two pages
            Politics p = new Politics();
            p.CityID = 11;
            p.Title = "上饶事项" + i;
            p.DateLine = "2017-05-01T10:00:00";
            store.politics.add(p);
        }
        MainActivity main = main();
        View root = main.getWindow().getDecorView();
        tab(main.findViewById(R.id.main_tabtool_id), "问政");
        ViewPager cities = (ViewPager) find(root, R.id.wz_vp_view);
        assertEquals("the saved city is preselected", 1, cities.getCurrentItem());
        // Splitting into lines makes containsAll match whole lines in any order.
        assertTrue(Arrays.asList(texts(root).split("\n")).containsAll(Arrays.asList("南昌", "九江", "赣州", "景德镇", "上饶",
                "老旧小区加装电梯如何申请", "寻求帮助", "已回复", "2017-05-15")));

        click(root, "南昌");
        assertTrue(Arrays.asList(texts(root).split("\n")).containsAll(Arrays.asList("投诉举报", "已回复", "建言献策", "已转办", "消费", "处理中")));
        click(root, "网购商品质量问题商家拒绝退货");
        // Clicking a list item passes that item's id in the Intent.
        assertEquals(4003, started(main, WzDetailActivty.class).getIntExtra("id", 0));

        click(root, "上饶");
        RecyclerView list = (RecyclerView) find(cities, R.id.view_holder);
        // Scrolling to the end of the list is what requests the next page.
        scrollToEnd(list);
        assertTrue("page 2 is loaded at the list's end", Arrays.asList(texts(list).split("\n")).contains("上饶事项34"));
    }

    @Test
    public void itemDetailCommentLikeCollectShare() throws Exception {
        // Item 4001 has an answer and a comment, so both parts of the detail page can be checked.
        WzDetailActivty d = open(WzDetailActivty.class, new Intent().putExtra("id", 4001));
        pageLoaded(d.findViewById(R.id.app_include_webview_id));
        assertEquals("红谷滩某小区夜间施工噪音扰民", text(d, R.id.news_detail_title_id));
        assertEquals("2017-05-18 09:20  发帖人：南昌小李", text(d, R.id.news_detail_time_id));
        // The body is given to the web view through loadDataWithBaseURL, so the loaded data is
        // searched for its text.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.app_include_webview_id)).getLastLoadDataWithBaseURL().data.contains("严重影响居民休息"));
        View answers = d.findViewById(R.id.wz_hf_item_root_id);
        assertTrue(shadowOf((WebView) answers.findViewById(R.id.wz_hf_webview_id)).getLastLoadDataWithBaseURL().data.contains("责令停止夜间施工"));
        assertTrue(Arrays.asList(texts(d.getWindow().getDecorView()).split("\n")).contains("我们小区也有同样的问题，希望尽快解决。"));
        // Item 4003 has no answer, so the no-answer view is visible.
        assertEquals("no answer", View.VISIBLE, open(WzDetailActivty.class, new Intent().putExtra("id", 4003)).findViewById(R.id.wz_hf_not_id).getVisibility());

        // Commenting before login shows a toast and starts the login screen.
        d.findViewById(R.id.comment_click_id).performClick();
        assertEquals("登录了才可以评论", ShadowToast.getTextOfLatestToast());
        started(d, UserLoginMainActivity.class);
        login("13800000001");
        // With the user logged in, the shared helper runs comment, like, collect and share for
        // this Politics item.
        commentLikeCollectShare(d, "Politics", 4001, "请尽快处理");
    }

    /** A closed item detail is freed: its keyboard fix (AndroidBugActivityPanner) keeps no hold on it (native graphics keeps its own). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void closedItemDetailIsFreed() throws Exception {
        // The detail is set up and settled before it is closed, so its loading work has started.
        ActivityController<WzDetailActivty> d = Robolectric.buildActivity(WzDetailActivty.class, new Intent().putExtra("id", 4001)).setup();
        TestApp.settle();
        // Only a weak reference is kept after destroy, so the activity can be collected unless
        // something else still holds it.
        WeakReference<WzDetailActivty> closed = new WeakReference<>(d.pause().stop().destroy().get());
        // The controller still holds the activity, so it is dropped too.
        d = null;
        // Up to 20 rounds of GC with a 50 ms sleep each, about one second at most, stopping early
        // once the reference clears.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(closed.get());
    }

    @Test
    public void fileComplaintFromTabAndSeeItInMyComplaints() throws Exception {
        login("13800000002");
        File picture = pictures("complaint.jpg").get(0);
        // Index 1 of the bottom tabs holds the complaint form.
        MainActivity main = tab(main(), 1);
        fill(main, "李四", "13800000002", "小区垃圾无人清运", "内容");
        choose(main, R.id.complain_item_wt_id, "建言献策");
        choose(main, R.id.complain_item_fl_id, "环境保护");
        choose(main, R.id.complain_item_wtlx_id, "城市管理");
        choose(main, R.id.complain_item_area_id, "九江");
        assertEquals("建言献策", text(main, R.id.complain_item_wt_id));
        pickPicture(main, R.id.complaint_select_click_id, picture);
        int before = store.politics.size();
        main.findViewById(R.id.main_send_click_id).performClick();
        // Sending is asynchronous, so the test waits until the store grows.
        until(() -> store.politics.size() > before);

        assertEquals("投诉成功，等待审核！", ShadowToast.getTextOfLatestToast());
        Politics p = store.politics.get(0);
        // All the stored fields are compared as one list, so a failure shows every value at once.
        assertEquals(Arrays.asList("小区垃圾无人清运", 4, 5, 11, 8, 8, 2),
                Arrays.asList(p.Title, p.QuestionType, p.Industryid, p.Departmentid, p.Areaid, p.CityID, p.UserID));
        assertTrue(p.Images.get(0).endsWith(".jpg") && jpeg(p.Images.get(0)));
        // The concatenation is empty only when both the title and the question type were cleared
        // after success.
        assertEquals("", text(main, R.id.complain_item_title_id) + text(main, R.id.complain_item_wt_id));

        fill(main, "李四", "13800000002", "没有图片的投诉", "内容");
        choose(main, R.id.complain_item_wt_id, "消费");
        choose(main, R.id.complain_item_fl_id, "商贸消费");
        choose(main, R.id.complain_item_area_id, "南昌");
        main.findViewById(R.id.main_send_click_id).performClick();
        // The second complaint is awaited by a size above before + 1, because the first complaint
        // is already counted.
        until(() -> store.politics.size() > before + 1);
        assertEquals("the last complaint's picture is not sent again", Arrays.asList("没有图片的投诉", 0),
                Arrays.asList(store.politics.get(0).Title, store.politics.get(0).Images.size()));

        List<String> mine = userList(main, R.id.user_center_wz_click_id, UserWzMainActivity.class);
        assertTrue(mine.containsAll(Arrays.asList("我的问政", "小区垃圾无人清运", "红谷滩某小区夜间施工噪音扰民")));
        // Another user's item must not appear in this user's list.
        assertFalse("another user's item", mine.contains("建议增加地铁站周边共享单车停放点"));
    }

    @Test
    public void complaintTabRefusesMissingFieldsAndAsksLogin() throws Exception {
        MainActivity main = tab(main(), 1);
        // Sending without login opens the login screen instead.
        main.findViewById(R.id.main_send_click_id).performClick();
        started(main, UserLoginMainActivity.class);

        login("13800000002");
        int before = store.politics.size();
        // The fills are in the same order as the refusals given to assertRefusals, each one
        // supplying the field whose refusal comes before it.
        List<Runnable> fills = Arrays.asList(
                () -> type(main, R.id.complain_item_name_id, "李四"),
                () -> type(main, R.id.complain_item_tel_id, "13800000002"),
                () -> choose(main, R.id.complain_item_wt_id, "消费"),
                () -> choose(main, R.id.complain_item_fl_id, "商贸消费"),
                () -> choose(main, R.id.complain_item_area_id, "南昌"),
                () -> type(main, R.id.complain_item_title_id, "标题"),
                () -> type(main, R.id.complain_item_content_id, "内容"));
        assertRefusals(main.findViewById(R.id.main_send_click_id), fills, "请输入真实姓名", "请输入联系电话", "请选择问题类型", "请选择行业分类",
                "请选择所在区域", "请输入问题标题", "请输入问题内容");
        // None of the refused attempts reached the store.
        assertEquals("nothing was sent", before, store.politics.size());
        // Every field is filled by now, so the broken picture is the only reason left to refuse.
        assertBrokenPictureRefused(main, R.id.main_send_click_id);
    }

    @Test
    public void fileComplaintFromPoliticsListWithACameraPhoto() throws Exception {
        MainActivity main = main();
        tab(main.findViewById(R.id.main_tabtool_id), "问政");
        // This entry opens a separate complaint activity, not the tab form.
        click(main.getWindow().getDecorView(), "我要投诉");
        ComplaintMainActivity c = next(main, ComplaintMainActivity.class);
        fill(c, "王五", "13900000000", "路灯不亮", "内容");
        choose(c, R.id.complain_item_wt_id, "投诉举报");
        choose(c, R.id.complain_item_fl_id, "交通运输");
        choose(c, R.id.complain_item_area_id, "赣州");
        // All the fields but the department are set, so the department is the one refused.
        c.findViewById(R.id.complain_item_click_id).performClick();
        assertEquals("请选择部门", ShadowToast.getTextOfLatestToast());
        choose(c, R.id.complain_item_wtlx_id, "公安交警");
        // The broken picture is refused first, and then a camera photo replaces it.
        assertBrokenPictureRefused(c, R.id.complain_item_click_id);
        int before = store.politics.size();
        takePhoto(c, R.id.complaint_select_click_id);
        c.findViewById(R.id.complain_item_click_id).performClick();
        until(() -> store.politics.size() > before);

        assertEquals("投诉成功，等待审核！", ShadowToast.getTextOfLatestToast());
        // A complaint filed from this activity closes it.
        assertTrue(c.isFinishing());
        Politics p = store.politics.get(0);
        // This test never logs in, and the stored UserID is 0, with one image from the camera.
        assertEquals(Arrays.asList("路灯不亮", "王五", 1, 1, 12, 2, 0, 1),
                Arrays.asList(p.Title, p.Author, p.QuestionType, p.Industryid, p.Departmentid, p.CityID, p.UserID, p.Images.size()));
    }
}
