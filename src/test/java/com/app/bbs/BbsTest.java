/*
 * Drives the forum screens under Robolectric, in native graphics mode, against the test server's
 * store. Tests seed posts or pictures, act on the main tabs, the post detail and the post form,
 * then check the store and the shown views. runStarted handles screens the camera SDK starts for a
 * result: it builds the started screen, lets it finish and hands its result back to the caller.
 * That way, picking and deleting pictures follow the app's own result path. tile reads the grid
 * adapter's items to tell picture slots from the add button.
 */
package com.app.bbs;

import com.app.AppTest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.app.TestApp;
import com.app.bean.bbs.BBsThemeAddPic;
import com.app.server.Store;
import com.app.server.Store.Post;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.bbs.BBsDetailActivity;
import com.app.ui.activity.comment.AllCommentActivity;
import com.app.ui.activity.user.UserBBsMainActivity;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.jxnews.yctt.R;
import com.muzhi.camerasdk.PhotoPickActivity;
import com.muzhi.camerasdk.PreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.app.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** BBS (论坛): forums, post lists, post detail with replies, writing a post with pictures, my posts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BbsTest extends AppTest {
    /** Lets the camera SDK screen started for a result run (tapping the button, if any) and hands its result back. */
    private static void runStarted(Activity from, Class<? extends Activity> cls, String button) {
        // If nothing was started for a result this returns null, and the test fails on .intent.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume, so the screen has its views before the button is
        // clicked.
        Activity a = Robolectric.buildActivity(cls, started).setup().get();
        if (button != null) click(a.getWindow().getDecorView(), button);
        // The screen must have finished, which is when its result code and intent are final.
        assertTrue(a.isFinishing());
        // receiveResult delivers the result to the caller's onActivityResult for the original
        // request.
        shadowOf(from).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // Settling lets work posted by the result handling run before the caller checks the grid.
        TestApp.settle();
    }

    private static BBsThemeAddPic tile(GridView grid, int i) {
        // Each slot i is either a chosen picture or the add button.
        return (BBsThemeAddPic) grid.getAdapter().getItem(i);
    }

    @Test
    public void forumTabsAndPagedPostLists() {
        // Storing 城市·九江 as the chosen city makes the forum pager open on 九江, its second page,
        // index 1.
        SharedPreferencesUtil.getInstance().setBbsCityName("城市·九江");
        for (int i = 10; i < 35; i++) {   // 25 posts in 赣州: two pages
            Post p = new Post();
            // ForumID 3 is the forum shown as 赣州, the same id the post sent from 城市·赣州 gets later.
            p.ForumID = 3;
            p.Title = "赣州帖子" + i;
            p.Dateline = "2017-05-01T10:00:00";
            store.posts.add(p);
        }
        MainActivity main = main();
        tab(main.findViewById(R.id.main_tabtool_id), "论坛");
        ViewPager forums = (ViewPager) find(main.getWindow().getDecorView(), R.id.wz_vp_view);
        assertEquals("the city chosen on the channel screen is preselected", 1, forums.getCurrentItem());
        assertTrue(Arrays.asList(texts(forums.getRootView()).split("\n")).containsAll(Arrays.asList("南昌", "九江", "赣州", "江西论坛", "庐山游客", "九江小王")));
        assertNotNull("the BBsBanner banner", find(forums, R.id.convenientBanner_id));
        assertEquals("a post with an image", R.id.column_item_title_id, find(forums, "庐山两日游攻略分享").getId());
        assertEquals("a post without", R.id.column_item_top_id, find(forums, "九江哪里可以办理港澳通行证").getId());
        click(forums, "庐山两日游攻略分享");
        // The next started activity's intent carries the tapped post's id as "id".
        assertEquals(3005, started(main, BBsDetailActivity.class).getIntExtra("id", 0));

        click(forums.getRootView(), "赣州");
        RecyclerView list = (RecyclerView) find(forums, R.id.view_holder);
        scrollToEnd(list);
        // 赣州帖子34 is the last of the 25 added posts and shows up once reaching the list's end has
        // loaded the second page.
        assertTrue("page 2 is loaded at the list's end", Arrays.asList(texts(list).split("\n")).contains("赣州帖子34"));
    }

    @Test
    public void postDetailRepliesLikeCollectShare() throws Exception {
        BBsDetailActivity d = open(BBsDetailActivity.class, new Intent().putExtra("id", 3001));
        // Waits for the detail's web view to finish loading before its text and data are read.
        pageLoaded(d.findViewById(R.id.app_include_webview_id));
        assertEquals("我眼中的南昌：秋水广场夜景", text(d, R.id.news_detail_title_id));
        assertEquals("发帖人：南昌小李   2017-05-19 19:30", text(d, R.id.news_detail_time_id));
        assertTrue(shadowOf((WebView) d.findViewById(R.id.app_include_webview_id)).getLastLoadDataWithBaseURL().data.contains("秋水广场拍的夜景"));
        assertTrue("related posts, first replies", Arrays.asList(texts(d.getWindow().getDecorView(), true).split("\n")).containsAll(Arrays.asList(
                "求推荐南昌好吃的拌粉店", "周末梅岭徒步约伴", "拍得真好，南昌越来越漂亮了。", "支持楼主！")));

        d.findViewById(R.id.comment_click_id).performClick();
        // Logged out, the comment button refuses with a toast and opens the login screen.
        assertEquals("登录了才可以评论", ShadowToast.getTextOfLatestToast());
        started(d, UserLoginMainActivity.class);

        login("13800000001");
        // After login, the same open detail comments, likes, collects and shares for target "BBS",
        // 3001; the comment text is checked later among all comments.
        commentLikeCollectShare(d, "BBS", 3001, "夜景真美");
        d.findViewById(R.id.detail_comment_not_id).performClick();
        // The all-comments screen must list both the new comment and an existing reply.
        AllCommentActivity comments = next(d, AllCommentActivity.class);
        assertTrue(Arrays.asList(texts(comments.getWindow().getDecorView()).split("\n")).containsAll(Arrays.asList("夜景真美", "支持楼主！")));
    }

    @Test
    public void writePostWithPicturesAndSeeItInMyPosts() throws Exception {
        login("13800000001");
        // Three picture files are prepared for the picker to return, in this order.
        pictures("a.jpg", "b.jpg", "c.jpg");
        MainActivity main = tab(main(), 3);
        choose(main, R.id.bbs_post_bk_select_click_id, "城市·南昌");
        choose(main, R.id.bbs_post_select_click_id, "摄影");
        assertEquals("摄影", text(main, R.id.bbs_post_select_txt_id));
        type(main, R.id.bbs_post_title_id, "滕王阁晚霞");
        type(main, R.id.bbs_post_content_id, "今天的晚霞很美。");
        GridView grid = main.findViewById(R.id.theme_add_noScrollgridview);
        assertTrue("the add tile", tile(grid, 0).isAddButton());
        // The add tile has no delete icon.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.delete_grid_img).getVisibility());

        // Tapping slot 0, the add tile, starts the picker; runStarted returns its picks without
        // tapping anything.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        runStarted(main, PhotoPickActivity.class, null);
        assertEquals("three pictures and no add tile", 3, grid.getAdapter().getCount());
        assertTrue(tile(grid, 0).getSource_image().endsWith("a.jpg") && !tile(grid, 2).isAddButton());

        // Tapping slot 0, now a.jpg, opens the preview, where 删除 removes that picture. b.jpg moves
        // to slot 0 and the add tile returns at slot 2.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        runStarted(main, PreviewActivity.class, "删除");
        assertTrue(tile(grid, 0).getSource_image().endsWith("b.jpg"));
        assertTrue("the add tile is back", tile(grid, 2).isAddButton());
        // Settling rebinds the grid's child views, so the delete icon clicked next belongs to the
        // current slot 0.
        TestApp.settle();
        // The delete icon on b.jpg leaves c.jpg in slot 0 and the add tile in slot 1.
        grid.getChildAt(0).findViewById(R.id.delete_grid_img).performClick();
        assertTrue(tile(grid, 0).getSource_image().endsWith("c.jpg") && tile(grid, 1).isAddButton());

        int before = store.posts.size();
        main.findViewById(R.id.main_send_click_id).performClick();
        // Sending is asynchronous, so the test waits until the store has grown.
        until(() -> store.posts.size() > before);
        assertEquals("发布成功，等待审核！", ShadowToast.getTextOfLatestToast());
        Post p = store.posts.get(0);
        // Forum 1 and group 13 come from 城市·南昌 and 摄影, user 1 from the login, and the one picture
        // from c.jpg.
        assertEquals(Arrays.asList("滕王阁晚霞", 1, 13, 1, 1), Arrays.asList(p.Title, p.ForumID, p.GroupID, p.UserID, p.Images.size()));
        // The picture reaches the server as JPEG data.
        assertTrue(jpeg(p.Images.get(0)));
        // After success, the title and forum choice are cleared and the grid holds only the add
        // tile.
        assertEquals("", text(main, R.id.bbs_post_title_id) + text(main, R.id.bbs_post_bk_select_txt_id));
        assertEquals(1, grid.getAdapter().getCount());

        // My posts list only the logged-in user's posts.
        List<String> mine = userList(main, R.id.user_center_lt_click_id, UserBBsMainActivity.class);
        assertTrue(mine.containsAll(Arrays.asList("我的论坛", "滕王阁晚霞", "求推荐南昌好吃的拌粉店")));
        assertFalse("another user's post", mine.contains("我眼中的南昌：秋水广场夜景"));
    }

    @Test
    public void postRefusalsLoginAndForumWithoutGroups() throws Exception {
        MainActivity main = tab(main(), 3);
        // Sending while logged out opens the login screen.
        main.findViewById(R.id.main_send_click_id).performClick();
        started(main, UserLoginMainActivity.class);

        login("13800000002");
        int before = store.posts.size();
        List<Runnable> fills = Arrays.asList(
                () -> choose(main, R.id.bbs_post_bk_select_click_id, "城市·九江"),
                () -> choose(main, R.id.bbs_post_select_click_id, "旅游"),
                () -> type(main, R.id.bbs_post_title_id, "标题"),
                () -> type(main, R.id.bbs_post_content_id, "内容"));
        // Each refusal is the toast for the first field still empty, and the fills supply the
        // fields in that same order.
        assertRefusals(main.findViewById(R.id.main_send_click_id), fills, "请选择版块", "请选择主题分类", "请填写帖子标题", "请填写发帖内容");
        assertEquals("nothing was sent", before, store.posts.size());

        choose(main, R.id.bbs_post_bk_select_click_id, "城市·赣州");
        // 赣州 has no groups, so the group choice is hidden and the post goes out with GroupID -1.
        assertEquals("no group choice in a forum without groups", View.GONE, main.findViewById(R.id.bbs_post_select_click_id).getVisibility());
        main.findViewById(R.id.main_send_click_id).performClick();
        until(() -> store.posts.size() > before);
        Post p = store.posts.get(0);
        assertEquals(Arrays.asList("标题", 3, -1, 0), Arrays.asList(p.Title, p.ForumID, p.GroupID, p.Images.size()));

        // The chosen picture is 600 KB of zero bytes, which can't be read as an image.
        Files.write(pictures("broken.jpg").get(0).toPath(), new byte[600 * 1024]);
        // The last send cleared the form, so forum, title and content are filled again.
        choose(main, R.id.bbs_post_bk_select_click_id, "城市·赣州");
        type(main, R.id.bbs_post_title_id, "标题");
        type(main, R.id.bbs_post_content_id, "内容");
        GridView grid = main.findViewById(R.id.theme_add_noScrollgridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        runStarted(main, PhotoPickActivity.class, null);
        main.findViewById(R.id.main_send_click_id).performClick();
        // The failure is reported asynchronously, so the test waits for the toast.
        until(() -> "图片读取失败，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("图片读取失败，请重新选择", ShadowToast.getTextOfLatestToast());
        assertFalse("the progress dialog is closed", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Only the earlier post was stored; the one with the unreadable picture was not.
        assertEquals(before + 1, store.posts.size());
    }
}
