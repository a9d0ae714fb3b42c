package com.app.vote;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.app.TestApp;
import com.app.server.Store;
import com.app.ui.activity.activity.vote.ActivityProjectDetailActivity;
import com.app.ui.activity.activity.vote.ActivityVoteActivity;
import com.app.ui.activity.activity.vote.ActivityVotePlayerActivity;
import com.app.ui.activity.activity.vote.ActivityVotePostActivity;
import com.app.ui.activity.comment.AllCommentActivity;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.JsonParser;
import com.jxnews.yctt.R;
import com.muzhi.camerasdk.PhotoPickActivity;
import com.muzhi.camerasdk.PreviewActivity;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Votes (投票): the vote page, its candidates, voting, a candidate's page and joining. */
@RunWith(RobolectricTestRunner.class)
public class VotesTest {
    private static Store store;

    @BeforeClass
    public static void server() {
        store = TestApp.server().store;
    }

    @Test
    public void votePageShowsTheVote() {
        SharedPreferencesUtil.getInstance().loginOut();
        ActivityVoteActivity a = page(201);
        Store.Vote v = (Store.Vote) store.find("Vote", 201);
        assertEquals("参选人数\n" + v.Items.size(), text(a, R.id.vote_detail_click1));
        assertEquals("累积投票\n" + total(v), text(a, R.id.vote_detail_click2));
        assertEquals("活动人气\n" + v.Views, text(a, R.id.vote_detail_click3));
        assertEquals("2017-05-01 00:00:00", text(a, R.id.vote_detail_start_time));
        assertEquals("2030-12-31 23:59:59", text(a, R.id.vote_detail_end_time));
        assertEquals("每位用户可为每位候选人投一票", text(a, R.id.vote_detail_remark_id));
        WebView content = a.findViewById(R.id.app_include_webview_id);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("特举办“最美江西人”评选活动"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.vote_detail_click4).getVisibility());
        ViewGroup pages = (ViewGroup) ((ViewGroup) a.findViewById(R.id.convenientBanner_id)).getChildAt(0);
        pages.getChildAt(0).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        CameraSdkParameterInfo pictures = (CameraSdkParameterInfo) preview.getSerializableExtra("extra_camerasdk_parameter");
        assertEquals(2, pictures.getImage_list().size());

        ActivityVoteActivity ended = page(202);
        assertEquals(View.GONE, ended.findViewById(R.id.vote_detail_click4).getVisibility());
        assertEquals("已结束", text(row(byText(ended, "南昌拌粉")), R.id.vote_item_tp_id));
    }

    @Test
    public void collectingAsksLoginThenCollectsAndShares() {
        SharedPreferencesUtil.getInstance().loginOut();
        ActivityVoteActivity a = page(201);
        a.findViewById(R.id.app_title_right1_id).performClick();
        assertEquals("登录了才可以收藏！", ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Store.User u = login();
        a = page(201);
        a.findViewById(R.id.app_title_right1_id).performClick();
        TestApp.settle();
        assertTrue(store.collected(u, "Vote", 201));
        a.findViewById(R.id.app_title_right1_id).performClick();
        TestApp.settle();
        assertFalse(store.collected(u, "Vote", 201));
        a.findViewById(R.id.app_title_right_id).performClick();
        TestApp.settle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("shared") instanceof DialogFragment);
    }

    @Test
    public void candidatesByNumberRankingAndViewsAndSearch() {
        ActivityVoteActivity a = page(201);
        assertEquals("编号：1", text(rows(a).getChildAt(1), R.id.vote_item_bh_id));

        ActivityVotePlayerActivity all = next(a, R.id.vote_detail_click1, ActivityVotePlayerActivity.class);
        assertEquals("参与选手", text(all, R.id.app_title_txt_id));
        assertEquals("乡村教师张桂英", text(rows(all).getChildAt(1), R.id.vote_item_name_id));
        type(all, R.id.vote_search_select_edit_id, "消防");
        all.findViewById(R.id.vote_search_click_id).performClick();
        TestApp.settle();
        assertEquals("消防员刘洋", text(rows(all).getChildAt(1), R.id.vote_item_name_id));
        assertNull(find(all.getWindow().getDecorView(), "乡村教师张桂英"));

        Store.Vote v = (Store.Vote) store.find("Vote", 201);
        Store.VoteItem mostVotes = v.Items.get(0), mostViews = v.Items.get(0);
        for (Store.VoteItem i : v.Items) {
            if (i.Votes > mostVotes.Votes) mostVotes = i;
            if (i.View > mostViews.View) mostViews = i;
        }
        ActivityVotePlayerActivity rank = next(a, R.id.vote_detail_click2, ActivityVotePlayerActivity.class);
        assertEquals("投票排行", text(rank, R.id.app_title_txt_id));
        assertEquals(mostVotes.Title, text(rows(rank).getChildAt(1), R.id.vote_item_name_id));
        ActivityVotePlayerActivity hot = next(a, R.id.vote_detail_click3, ActivityVotePlayerActivity.class);
        assertEquals("人气排行", text(hot, R.id.app_title_txt_id));
        assertEquals(mostViews.Title, text(rows(hot).getChildAt(1), R.id.vote_item_name_id));
    }

    @Test
    public void votingFromTheListCountsOnceAndASecondVoteIsRefused() {
        login();
        ActivityVoteActivity a = page(201), stale = page(201);
        Store.VoteItem item = (Store.VoteItem) store.find("VoteItem", 2104);
        int votes = item.Votes;
        View row = row(byText(a, "乡村医生陈建国"));
        row.findViewById(R.id.vote_item_tp_id).performClick();
        TestApp.settle();
        assertEquals(votes + 1, item.Votes);
        assertEquals(votes + 1 + "", text(row, R.id.vote_item_tps_id));
        assertEquals("已投票", text(row, R.id.vote_item_tp_id));
        assertEquals("累积投票\n" + total((Store.Vote) store.find("Vote", 201)), text(a, R.id.vote_detail_click2));
        row.findViewById(R.id.vote_item_tp_id).performClick();
        TestApp.settle();
        assertEquals(votes + 1, item.Votes);

        View old = row(byText(stale, "乡村医生陈建国"));
        old.findViewById(R.id.vote_item_tp_id).performClick();
        TestApp.settle();
        assertEquals("您已为TA投过票", ShadowToast.getTextOfLatestToast());
        assertEquals(votes + 1, item.Votes);
        assertEquals(votes + "", text(old, R.id.vote_item_tps_id));
        assertEquals("已投票", text(row(byText(page(201), "乡村医生陈建国")), R.id.vote_item_tp_id));
    }

    @Test
    public void candidatePageVotesAndComments() {
        Store.User u = login();
        Store.VoteItem item = (Store.VoteItem) store.find("VoteItem", 2101);
        int votes = item.Votes;
        ActivityProjectDetailActivity d = candidate(2101);
        assertEquals("乡村教师张桂英", text(d, R.id.vote_project_detail_name_id));
        assertEquals("编号：1", text(d, R.id.vote_project_detail_bh_id));
        assertTrue(text(d, R.id.vote_project_detail_pm_id).matches("当前排名：\\d"));
        assertEquals("人气：" + item.View, text(d, R.id.vote_project_detail_rq_id));
        assertEquals(View.GONE, d.findViewById(R.id.vote_project_detail_cyz_id).getVisibility());
        WebView content = d.findViewById(R.id.app_include_webview_id);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("乡村教师张桂英的事迹简介"));
        int comments = store.comments("VoteItem", 2101).size();
        assertEquals(comments + "", text(d, R.id.detail_comment_number_id));

        d.findViewById(R.id.vote_project_detail_tp_id).performClick();
        TestApp.settle();
        assertEquals(votes + 1, item.Votes);
        assertEquals(votes + 1 + "", text(d, R.id.vote_item_tps_id));
        assertEquals("已投票", text(d, R.id.vote_project_detail_tp_id));

        d.findViewById(R.id.comment_click_id).performClick();
        TestApp.settle();
        View dialog = ((DialogFragment) d.getSupportFragmentManager().findFragmentByTag("base_bottom_dialog")).getView();
        ((TextView) dialog.findViewById(R.id.comment_edittext_id)).setText("为张老师点赞");
        dialog.findViewById(R.id.comment_send_id).performClick();
        TestApp.settle();
        Store.Comment c = store.comments("VoteItem", 2101).get(0);
        assertEquals(u.ID + " 为张老师点赞", c.UserID + " " + c.Content);
        assertNotNull(byText(d.findViewById(R.id.detail_comment_listview_id), "为张老师点赞"));
        assertEquals(comments + 1 + "", text(d, R.id.detail_comment_number_id));

        AllCommentActivity list = next(d, R.id.detail_comment_not_id, AllCommentActivity.class);
        assertNotNull(byText(list.getWindow().getDecorView(), "为张老师点赞"));
    }

    @Test
    public void candidatePageAsksLoginToVoteOrComment() {
        SharedPreferencesUtil.getInstance().loginOut();
        Store.VoteItem item = (Store.VoteItem) store.find("VoteItem", 2102);
        int votes = item.Votes;
        ActivityProjectDetailActivity d = candidate(2102);
        for (int id : new int[]{R.id.vote_project_detail_tp_id, R.id.comment_click_id}) {
            d.findViewById(id).performClick();
            TestApp.settle();
            assertEquals("登录了才可以评论", ShadowToast.getTextOfLatestToast());
            assertEquals(UserLoginMainActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(votes, item.Votes);
    }

    @Test
    public void joiningUploadsUpToThreePicturesAndAddsTheCandidate() throws Exception {
        Store.User u = login();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 1; i <= 4; i++) ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "p" + i + ".jpg"));
        ActivityVotePostActivity post = next(page(201), R.id.vote_detail_click4, ActivityVotePostActivity.class);
        type(post, R.id.bbs_post_title_id, "老街修鞋匠" + u.ID);
        type(post, R.id.bbs_post_content_id, "三十年守着一个摊位");
        GridView grid = post.findViewById(R.id.theme_add_noScrollgridview);
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(PhotoPickActivity.class, pick.intent).setup().get();
        shadowOf(post).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(3, grid.getAdapter().getCount());

        post.findViewById(R.id.app_title_right_root).performClick();
        Store.VoteItem joined = null;
        for (int i = 0; i < 50 && joined == null; i++) {
            TestApp.settle();
            for (Store.VoteItem item : ((Store.Vote) store.find("Vote", 201)).Items) if (item.UserID == u.ID) joined = item;
        }
        assertNotNull(joined);
        assertEquals("老街修鞋匠" + u.ID, joined.Title);
        assertTrue(joined.Content.contains("三十年守着一个摊位"));
        assertEquals(3, joined.Banner.size());
        for (String path : joined.Banner) assertTrue(store.files.containsKey(path));
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        ActivityVotePlayerActivity all = next(page(201), R.id.vote_detail_click1, ActivityVotePlayerActivity.class);
        assertNotNull(byText(all.getWindow().getDecorView(), "老街修鞋匠" + u.ID));
    }

    @Test
    public void joiningAsksLoginAndRefusesEmptyTitleOrContent() {
        SharedPreferencesUtil.getInstance().loginOut();
        ActivityVotePostActivity post = Robolectric.buildActivity(ActivityVotePostActivity.class, new Intent().putExtra("id", 201)).setup().get();
        post.findViewById(R.id.app_title_right_root).performClick();
        assertEquals(UserLoginMainActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());

        login();
        int candidates = ((Store.Vote) store.find("Vote", 201)).Items.size();
        post.findViewById(R.id.app_title_right_root).performClick();
        assertEquals("请填写活动标题", ShadowToast.getTextOfLatestToast());
        type(post, R.id.bbs_post_title_id, "标题");
        post.findViewById(R.id.app_title_right_root).performClick();
        TestApp.settle();
        assertEquals("请填写活动说明", ShadowToast.getTextOfLatestToast());
        assertEquals(candidates, ((Store.Vote) store.find("Vote", 201)).Items.size());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs a new user in through the server and saves the token as UserLoginMainActivity does. */
    private static Store.User login() {
        Store.User u = new Store.User();
        synchronized (store) {
            u.ID = 8000 + store.users.size();
            u.Mobile = "1392000" + u.ID;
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

    private static int total(Store.Vote v) {
        int n = 0;
        for (Store.VoteItem i : v.Items) n += i.Votes;
        return n;
    }

    private static ActivityVoteActivity page(int id) {
        return open(ActivityVoteActivity.class, new Intent().putExtra("id", id));
    }

    private static ActivityProjectDetailActivity candidate(int id) {
        return open(ActivityProjectDetailActivity.class, new Intent().putExtra("id", id));
    }

    /** The candidates' list: row 0 is the refresh header. */
    private static ViewGroup rows(Activity a) {
        return a.findViewById(R.id.vote_player_fg_root_id).findViewById(R.id.view_holder);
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

    /** The first TextView under root showing exactly this text. */
    private static View byText(View root, String s) {
        View v = find(root, s);
        if (v == null) throw new AssertionError("no view shows " + s);
        return v;
    }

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
}
