/*
 * Drives the news screens under Robolectric against the test server. It covers the column tabs and
 * their pages, paging and pull-to-refresh of a list, the disk cache while the server is paused,
 * and the news detail with its comments, like, collect and share. Each test opens the main screen
 * or a detail and compares shown text with the store's records, so counts are read from the store
 * rather than fixed. Two tests remove the records they add in a finally block, and the paused
 * server is resumed the same way. detail(Intent) waits for the page to load before returning.
 */
package com.app.news;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.AppTest;
import com.app.TestApp;
import com.app.Ui;
import com.app.server.Store;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.comment.AllCommentActivity;
import com.app.ui.activity.main.NewsDetailActivty;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.ui.activity.web.JxNewsNlWebActivity;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.jxnews.yctt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news columns, the news detail, its comments, like, collect and share. */
@Config(qualifiers = "w360dp-h1600dp")
public class NewsTest extends AppTest {
    @Test
    public void everyTabOpensItsPage() {
        SharedPreferencesUtil.getInstance().setBbsCityName("城市·南昌");   // the BBS city chosen on the channel screen
        MainActivity a = Ui.main();
        // tabs is the column tab bar, pages the pager holding each column's page.
        View tabs = a.findViewById(R.id.main_tabtool_id), pages = a.findViewById(R.id.main_viewpager_id);
        assertTrue(Ui.texts(pages).startsWith("江西省第十四次党代会胜利闭幕\n江西省第十四次党代会胜利闭幕\n"));   // banner, rows
        // Rows come in layouts the test tells apart by the views they hold: a picture grid, a
        // single image, or neither.
        assertNotNull(Ui.row(pages, "鄱阳湖国际观鸟周开幕 候鸟翩翩起舞").findViewById(R.id.column_item_grid_id));
        assertNotNull(Ui.row(pages, "南昌地铁2号线首通段开通试运营").findViewById(R.id.netimg_night_img_id));
        assertNull(Ui.row(pages, "赣江新区再迎重大项目签约落户").findViewById(R.id.netimg_night_img_id));
        String[][] shows = {{"江西", "江西新增5个国家级出口基地"}, {"热点", "网友热议：南昌瓦罐汤为何火遍全国"},
                {"锐评", "锐评：文明出行需要每个人的坚持"}, {"城市", "南昌新增30条公交线路"}, {"问政", "红谷滩某小区夜间施工噪音扰民"},
                {"论坛", "求推荐南昌好吃的拌粉店"}, {"直播", "航拍婺源：云雾中的徽派村落"}, {"活动", "婺源赏油菜花一日游"},
                {"专线", "专线：南昌昌北机场大巴线路调整"}};
        // Each tab is tapped in turn, and its page must show a title from that column.
        for (String[] tab : shows) {
            Ui.click(tabs, tab[0]);
            assertTrue(tab[0], Ui.texts(pages).contains(tab[1]));
        }
        Ui.click(tabs, "城市");   // a tab with sub-tabs
        // Choosing the 九江 sub-tab swaps the city page's list from 南昌 to 九江, so 南昌's title must be
        // gone.
        Ui.click(pages, "九江");
        assertTrue(Ui.texts(pages).contains("九江港集装箱吞吐量创新高"));
        assertFalse(Ui.texts(pages).contains("南昌新增30条公交线路"));
    }

    @Test
    public void loadMoreNoMoreAndPullToRefresh() {
        View list = Ui.find(Ui.main().findViewById(R.id.main_viewpager_id), R.id.view_holder);
        // With only the first page loaded, item 1020 is listed and 1021 is not.
        assertTrue(Ui.texts(list, true).contains(store.news(1020).Title));
        assertFalse(Ui.texts(list, true).contains(store.news(1021).Title));
        list.scrollBy(0, 100000);   // to the end: page 2, shorter than 20
        TestApp.settle();
        assertTrue(Ui.texts(list, true).contains(store.news(1024).Title));
        // The list ends with the 没有更多了 footer once a page comes back short.
        assertTrue(Ui.texts(list, true).endsWith("没有更多了\n"));

        Store.News fresh = new Store.News();
        // Column "Top" puts the new item in the first column's list.
        fresh.Column = "Top";
        fresh.Title = "刚刚发布的新闻";
        // Inserted at index 0 so that it is on the first page after refresh.
        store.news.add(0, fresh);
        try {
            list.scrollBy(0, -100000);
            // The pull is a touch down at y 100, moves in steps of 50 to y 700, and a lift there:
            // a 600-pixel downward drag at the top of the list.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
            for (int y = 150; y <= 700; y += 50) list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 700, 0));
            TestApp.settle();
            assertTrue(Ui.texts(list).contains("刚刚发布的新闻"));
            // Refresh loads page 1 again and drops the loaded page 2.
            assertFalse(Ui.texts(list, true).contains(store.news(1021).Title));   // page 1 only
        } finally {
            // Removing the item in finally restores the store even when an assert fails.
            store.news.remove(fresh);
        }
    }

    @Test
    public void listFromTheDiskCacheWhenTheServerCantBeReached() throws Exception {
        Ui.main();   // the tabs and the first column are kept on disk
        // While paused, the server refuses connections, so the second main screen can only be
        // filled from what the first one saved.
        TestApp.server().pause();
        try {
            MainActivity a = Ui.main();
            String shown = Ui.texts(a.findViewById(R.id.main_viewpager_id));
            assertTrue(shown.contains("南昌地铁2号线首通段开通试运营"));
            // The cached rows are shown instead of the network-error text, while the refusal is
            // still reported in a toast.
            assertFalse(shown.contains("网络错误"));
            assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
            assertTrue(Ui.texts(a.findViewById(R.id.main_tabtool_id)).contains("专线"));
        } finally {
            // Resuming in finally keeps the server usable for later tests even when an assert
            // fails.
            TestApp.server().resume();
        }
    }

    @Test
    public void rowOpensTheDetailOrItsWebPageAndBannerItsTarget() {
        MainActivity a = Ui.main();
        View pages = a.findViewById(R.id.main_viewpager_id);
        Ui.click(pages, "南昌地铁2号线首通段开通试运营");
        NewsDetailActivty d = detail(Ui.started(a, NewsDetailActivty.class));
        // The detail's body is loaded as data into its web view, starting with the title as an h3
        // heading.
        String html = shadowOf((WebView) d.findViewById(R.id.app_include_webview_id)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<h3>南昌地铁2号线首通段开通试运营</h3><p>（大江网讯）南昌地铁2号线首通段开通试运营。"));
        // The web view never loads mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) d.findViewById(R.id.app_include_webview_id)).getSettings().getMixedContentMode());
        String shown = Ui.texts(d.getWindow().getDecorView());
        assertTrue(shown.contains("相关推荐\n江西省第十四次党代会胜利闭幕\n"));
        assertTrue(shown.contains("终于等到地铁2号线开通了，上班方便多了。"));   // its first comments
        // Like, share and comment counts match the store's record for 1002.
        assertEquals(store.news(1002).LikeCount + "", Ui.text(d, R.id.like_count_id));
        assertEquals(store.news(1002).ShareCount + "", Ui.text(d, R.id.shared_count_id));
        assertEquals(store.comments("News", 1002).size() + "", Ui.text(d, R.id.detail_comment_number_id));

        Ui.click(a.findViewById(R.id.main_tabtool_id), "江西");
        Ui.click(pages, "江西新增5个国家级出口基地");   // Href: the web page
        assertEquals(TestApp.server().url() + "/web/special.html", Ui.started(a, JxNewsNlWebActivity.class).getStringExtra("id"));
        Ui.click(pages, "【推广】赣南脐橙产地直供");   // Href with #new: the browser
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, in.getAction());
        assertEquals(TestApp.server().url() + "/web/service.html", in.getDataString());
        Ui.click(pages, "全省优化营商环境大会召开");   // the banner comes first
        in = Ui.started(a, NewsDetailActivty.class);
        assertEquals(1101, in.getIntExtra("id", 0));
        assertFalse(in.getBooleanExtra("push", true));   // through AppConfig.startTypeActivity
    }

    @Test
    public void commentLoggedInAppearsAtOnceAndAnEmptyOneIsNotSent() throws Exception {
        Ui.login("13800000001");
        NewsDetailActivty d = detail(1003);
        int count = store.comments("News", 1003).size();
        // An empty comment is not sent, so the store's count is unchanged.
        Ui.comment(d, "");
        assertEquals(count, store.comments("News", 1003).size());
        Ui.comment(d, "期待早日建成");
        List<Store.Comment> comments = store.comments("News", 1003);
        assertEquals(count + 1, comments.size());
        assertEquals("期待早日建成", comments.get(0).Content);
        // The comment belongs to user 1, the user logged in with 13800000001, and is first in the
        // store's list.
        assertEquals(1, comments.get(0).UserID);
        assertTrue(Ui.texts(d.getWindow().getDecorView()).contains("期待早日建成"));
        // The count label rises by one at once, without reopening the detail.
        assertEquals(count + 1 + "", Ui.text(d, R.id.detail_comment_number_id));
    }

    @Test
    public void commentAndCollectLoggedOutOpenTheLoginScreen() {
        // Logged out, both comment and collect refuse with a toast and open the login screen.
        NewsDetailActivty d = detail(1002);
        d.findViewById(R.id.comment_click_id).performClick();
        assertEquals("登录了才可以评论", ShadowToast.getTextOfLatestToast());
        Ui.started(d, UserLoginMainActivity.class);
        d.findViewById(R.id.app_title_right_root).performClick();
        assertEquals("登录了才可以收藏！", ShadowToast.getTextOfLatestToast());
        Ui.started(d, UserLoginMainActivity.class);
    }

    @Test
    public void allCommentsArePaged() {
        // Comments 第0条 to 第20条 are each inserted at the front, so 第20条 ends up first and 第0条, the
        // 21st, falls past the first page.
        for (int i = 0; i < 21; i++) {
            Store.Comment c = new Store.Comment();
            c.Target = "News";
            c.Key = 1005;
            c.Content = "第" + i + "条评论";
            store.comments.add(0, c);
        }
        try {
            NewsDetailActivty d = detail(1005);
            d.findViewById(R.id.detail_comment_not_id).performClick();   // all comments
            Intent in = Ui.started(d, AllCommentActivity.class);
            // The all-comments screen is built from the started intent so that its list can be
            // scrolled.
            View list = Robolectric.buildActivity(AllCommentActivity.class, in).setup().get().findViewById(R.id.view_holder);
            TestApp.settle();
            assertTrue(Ui.texts(list, true).contains("第20条评论\n"));
            assertFalse(Ui.texts(list, true).contains("第0条评论\n"));
            list.scrollBy(0, 100000);
            TestApp.settle();
            // Scrolling to the end loads the next page, which holds 第0条.
            assertTrue(Ui.texts(list, true).contains("第0条评论\n"));
        } finally {
            // The added comments are removed by key 1005 whether or not the asserts pass.
            store.comments.removeIf(c -> c.Key == 1005);
        }
    }

    @Test
    public void likeOnceCollectUncollectAndShare() throws Exception {
        Ui.login("13800000002");
        // Removing user 2's like key and collections starts the test unliked and uncollected.
        store.likes.remove("News:1004:2");
        store.collections.removeIf(k -> k.UserID == 2);
        NewsDetailActivty d = detail(1004);
        int likes = store.news(1004).LikeCount, shares = store.news(1004).ShareCount;
        View like = d.findViewById(R.id.comment_zan_id);
        like.performClick();
        TestApp.settle();
        assertEquals(likes + 1, store.news(1004).LikeCount);
        assertEquals(likes + 1 + "", Ui.text(d, R.id.like_count_id));
        // A "+1" popup shows the like.
        assertEquals("+1", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getText());
        // A second like is refused with 已赞, and the count stays.
        like.performClick();
        TestApp.settle();
        assertEquals("已赞", ShadowToast.getTextOfLatestToast());
        assertEquals(likes + 1, store.news(1004).LikeCount);

        View collect = d.findViewById(R.id.app_title_right_root), icon = d.findViewById(R.id.app_title_right_id);
        // Uncollected, the title icon uses skin_like_bg.
        assertTrue(background(icon, R.drawable.skin_like_bg));
        collect.performClick();
        TestApp.settle();
        // Collecting is stored for user 2 and switches the icon to skin_like_yes_bg.
        assertTrue(store.collected(store.user(2), "News", 1004));
        assertTrue(background(icon, R.drawable.skin_like_yes_bg));
        // A newly opened detail shows the collected state too.
        assertTrue(background(detail(1004).findViewById(R.id.app_title_right_id), R.drawable.skin_like_yes_bg));
        collect.performClick();
        TestApp.settle();
        // A second tap uncollects and restores the icon.
        assertFalse(store.collected(store.user(2), "News", 1004));
        assertTrue(background(icon, R.drawable.skin_like_bg));

        d.findViewById(R.id.comment_fx_id).performClick();
        // Opening the share dialog already counts a share.
        TestApp.settle();
        assertEquals(shares + 1, store.news(1004).ShareCount);
        ShadowDialog.getLatestDialog().findViewById(R.id.shared_wx_id).performClick();   // to WeChat, through ShareUtil
        TestApp.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lineNewsReadsAndCommentsThroughLine() throws Exception {
        Ui.login("13800000001");
        MainActivity a = Ui.main();
        Ui.click(a.findViewById(R.id.main_tabtool_id), "专线");
        Ui.click(a.findViewById(R.id.main_viewpager_id), "专线：南昌昌北机场大巴线路调整");
        Intent in = Ui.started(a, NewsDetailActivty.class);
        // 专线 rows start the detail with type 3.
        assertEquals(3, in.getIntExtra("type", 0));
        Ui.comment(detail(in), "路线调整后方便多了");
        assertEquals("路线调整后方便多了", store.comments("News", 1402).get(0).Content);
        // The request log shows that the detail, its comments and the new comment all went through
        // the /Line paths.
        List<String> log = TestApp.server().requests;
        assertTrue(log.contains("GET /Line/1402"));
        assertTrue(log.contains("GET /Line/1402/Comment"));
        assertTrue(log.contains("POST /Line/Comment"));
    }

    /** A news detail opened with this intent, its page loaded. */
    private static NewsDetailActivty detail(Intent in) {
        // pageLoaded waits for the web view, so callers can read its data at once.
        NewsDetailActivty d = Ui.open(NewsDetailActivty.class, in);
        Ui.pageLoaded(d.findViewById(R.id.app_include_webview_id));
        return d;
    }

    private static NewsDetailActivty detail(int id) {
        return detail(new Intent().putExtra("id", id));
    }

    private static boolean background(View v, int drawable) {
        // Drawables loaded from one resource share a ConstantState, so identical states mean the
        // background is that resource.
        return v.getBackground().getConstantState() == v.getResources().getDrawable(drawable).getConstantState();
    }
}
