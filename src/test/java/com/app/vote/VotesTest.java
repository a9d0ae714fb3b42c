/*
 * Robolectric tests of vote pages and candidate pages against the in-memory store: vote 201 is
 * open and vote 202 has ended. The screen is configured tall (360x1600 dp) with native graphics so
 * that long lists lay out many rows at once. page() and candidate() open screens with an "id"
 * extra, and vote() and total() read the store so that on-screen numbers can be compared with it.
 * Several tests keep an earlier screen open (the "stale" ones) to check that a vote counts once
 * and that screens opened earlier also show it.
 */
package com.app.vote;

import com.app.AppTest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.app.TestApp;
import com.app.server.Store;
import com.app.ui.activity.activity.vote.ActivityProjectDetailActivity;
import com.app.ui.activity.activity.vote.ActivityVoteActivity;
import com.app.ui.activity.activity.vote.ActivityVotePlayerActivity;
import com.app.ui.activity.activity.vote.ActivityVotePostActivity;
import com.app.ui.activity.comment.AllCommentActivity;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.jxnews.yctt.R;
import com.muzhi.camerasdk.PhotoPickActivity;
import com.muzhi.camerasdk.PreviewActivity;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;

import static com.app.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Votes (投票): the vote page, its candidates, voting, a candidate's page and joining. */
@Config(qualifiers = "w360dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VotesTest extends AppTest {
    @Test
    public void votePageShowsTheVote() {
        ActivityVoteActivity a = page(201);
        Store.Vote v = vote();
        assertNotNull(find(a.findViewById(R.id.convenientBanner_id), "最美江西人评选"));
        // Each header button shows a label, a newline, then a number: the candidate count, the sum
        // of all candidates' votes from total(), and the vote's Views.
        assertEquals("参选人数\n" + v.Items.size(), text(a, R.id.vote_detail_click1));
        assertEquals("累积投票\n" + total(v), text(a, R.id.vote_detail_click2));
        assertEquals("活动人气\n" + v.Views, text(a, R.id.vote_detail_click3));
        assertEquals("2017-05-01 00:00:00 2030-12-31 23:59:59", text(a, R.id.vote_detail_start_time) + " " + text(a, R.id.vote_detail_end_time));
        assertEquals("每位用户可为每位候选人投一票", text(a, R.id.vote_detail_remark_id));
        assertTrue(loaded(a).contains("特举办“最美江西人”评选活动"));
        // The join button shows only while the vote is open; vote 202 below hides it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.vote_detail_click4).getVisibility());
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.convenientBanner_id)).getChildAt(0)).getChildAt(0).performClick();
        // Tapping the first banner image opens the picture preview with the vote's two banner
        // pictures.
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, ((CameraSdkParameterInfo) preview.getSerializableExtra("extra_camerasdk_parameter")).getImage_list().size());

        ActivityVoteActivity ended = page(202);
        assertEquals(View.GONE, ended.findViewById(R.id.vote_detail_click4).getVisibility());
        // On an ended vote a candidate's vote button reads 已结束 instead of offering a vote.
        assertEquals("已结束", text(row(ended.getWindow().getDecorView(), "南昌拌粉"), R.id.vote_item_tp_id));
    }

    @Test
    public void collectingAsksLoginThenCollectsAndShares() {
        ActivityVoteActivity a = page(201);
        // Without a session, tapping collect opens the login screen with a toast.
        click(a, R.id.app_title_right1_id);
        started(a, UserLoginMainActivity.class);
        assertEquals("登录了才可以收藏！", ShadowToast.getTextOfLatestToast());

        Store.User u = loggedIn();
        a = page(201);
        // After logging in, a fresh page is opened and handed to the shared
        // collect/uncollect/share check, together with the collect button, the share button, the
        // user and the target "Vote" 201.
        collectUncollectShare(a, R.id.app_title_right1_id, R.id.app_title_right_id, u, "Vote", 201);
    }

    @Test
    public void candidatesByNumberRankingAndViewsAndSearch() {
        ActivityVoteActivity a = page(201);
        ActivityVotePlayerActivity all = go(a, R.id.vote_detail_click1, ActivityVotePlayerActivity.class);
        // The list reached from the candidate-count button is ordered by number, so candidate 1
        // comes first.
        assertEquals("乡村教师张桂英", first(all));
        type(all, R.id.vote_search_select_edit_id, "消防");
        click(all, R.id.vote_search_click_id);
        assertEquals("消防员刘洋", first(all));
        // After a search for "消防", non-matching candidates are gone from the window.
        assertNull(find(all.getWindow().getDecorView(), "乡村教师张桂英"));

        List<Store.VoteItem> items = vote().Items;
        ActivityVotePlayerActivity rank = go(a, R.id.vote_detail_click2, ActivityVotePlayerActivity.class);
        // The vote-total button ranks by votes and the popularity button by views; the expected
        // first name is the store's maximum.
        assertEquals(items.stream().max(Comparator.comparingInt(i -> i.Votes)).get().Title, first(rank));
        ActivityVotePlayerActivity hot = go(a, R.id.vote_detail_click3, ActivityVotePlayerActivity.class);
        assertEquals(items.stream().max(Comparator.comparingInt(i -> i.View)).get().Title, first(hot));
    }

    @Test
    public void votingFromTheListCountsOnceAndMarksTheCandidateOnEveryOpenList() {
        loggedIn();
        // Two pages of the same vote are opened; the vote is cast from the first, and the second
        // checks that a screen opened earlier also updates.
        ActivityVoteActivity a = page(201), stale = page(201);
        Store.VoteItem item = (Store.VoteItem) store.find("VoteItem", 2104);
        int votes = item.Votes;
        View row = row(a.getWindow().getDecorView(), "乡村医生陈建国");
        click(row, R.id.vote_item_tp_id);
        assertEquals(votes + 1, item.Votes);
        assertEquals(votes + 1 + "", text(row, R.id.vote_item_tps_id));
        assertEquals("已投票", text(row, R.id.vote_item_tp_id));
        // The header total is recomputed from the store after the vote.
        assertEquals("累积投票\n" + total(vote()), text(a, R.id.vote_detail_click2));
        click(row, R.id.vote_item_tp_id);
        // A second click on the same candidate must not count again.
        assertEquals(votes + 1, item.Votes);

        View old = row(stale.getWindow().getDecorView(), "乡村医生陈建国");
        assertEquals(votes + 1 + "", text(old, R.id.vote_item_tps_id));
        assertEquals("已投票", text(old, R.id.vote_item_tp_id));
        // A freshly opened page also marks the candidate as voted.
        assertEquals("已投票", text(row(page(201).getWindow().getDecorView(), "乡村医生陈建国"), R.id.vote_item_tp_id));
    }

    @Test
    public void votingOnACandidatePageOpenedFromTheRankingMarksThatCandidateOnTheVotePage() {
        loggedIn();
        ActivityVoteActivity a = page(201);
        Store.VoteItem item = (Store.VoteItem) store.find("VoteItem", 2103);
        int votes = item.Votes;
        ActivityVotePlayerActivity rank = go(a, R.id.vote_detail_click2, ActivityVotePlayerActivity.class);
        click(rank.getWindow().getDecorView(), "环卫工人王秀兰");
        // Votes from the candidate page opened from the ranking; the vote page opened before it
        // must reflect the new count.
        click(next(rank, ActivityProjectDetailActivity.class), R.id.vote_project_detail_tp_id);
        assertEquals(votes + 1, item.Votes);
        View row = row(a.getWindow().getDecorView(), "环卫工人王秀兰");
        assertEquals(votes + 1 + "", text(row, R.id.vote_item_tps_id));
        assertEquals("已投票", text(row, R.id.vote_item_tp_id));
    }

    @Test
    public void aVoteRefusedOnACandidatePageShowsTheServersMessageAndCountsNothing() {
        loggedIn();
        Store.VoteItem item = (Store.VoteItem) store.find("VoteItem", 2105);
        int votes = item.Votes;
        // Opened before the vote, so it still offers 投一票 when clicked. The second click is refused
        // by the server, the store counts only the first, and the stale page keeps its old count
        // and label.
        ActivityProjectDetailActivity stale = candidate(2105);
        click(candidate(2105), R.id.vote_project_detail_tp_id);
        click(stale, R.id.vote_project_detail_tp_id);
        assertEquals("您已为TA投过票", ShadowToast.getTextOfLatestToast());
        assertEquals(votes + 1, item.Votes);
        assertEquals(votes + "", text(stale, R.id.vote_item_tps_id));
        assertEquals("投一票", text(stale, R.id.vote_project_detail_tp_id));
    }

    @Test
    public void candidatePageAsksLoginThenVotesAndComments() {
        Store.VoteItem item = (Store.VoteItem) store.find("VoteItem", 2101);
        ActivityProjectDetailActivity d = candidate(2101);
        // Without a session both the vote and the comment buttons open login and show the same
        // toast.
        for (int id : new int[]{R.id.vote_project_detail_tp_id, R.id.comment_click_id}) {
            click(d, id);
            started(d, UserLoginMainActivity.class);
            assertEquals("登录了才可以评论", ShadowToast.getTextOfLatestToast());
        }
        Store.User u = loggedIn();
        // The count is read after login, right before this page votes.
        int votes = item.Votes;
        d = candidate(2101);
        assertEquals("乡村教师张桂英", text(d, R.id.vote_project_detail_name_id));
        assertEquals("编号：1", text(d, R.id.vote_project_detail_bh_id));
        // The rank is checked only as a single digit.
        assertTrue(text(d, R.id.vote_project_detail_pm_id).matches("当前排名：\\d"));
        assertEquals("人气：" + item.View, text(d, R.id.vote_project_detail_rq_id));
        assertEquals(View.GONE, d.findViewById(R.id.vote_project_detail_cyz_id).getVisibility());
        assertTrue(loaded(d).contains("乡村教师张桂英的事迹简介"));
        // The shown comment count comes from the store's comments on this candidate.
        int comments = store.comments("VoteItem", 2101).size();
        assertEquals(comments + "", text(d, R.id.detail_comment_number_id));

        click(d, R.id.vote_project_detail_tp_id);
        assertEquals(votes + 1, item.Votes);
        assertEquals(votes + 1 + "", text(d, R.id.vote_item_tps_id));
        assertEquals("已投票", text(d, R.id.vote_project_detail_tp_id));

        click(d, R.id.comment_click_id);
        // The comment box is a bottom dialog fragment found by its tag.
        View dialog = ((DialogFragment) d.getSupportFragmentManager().findFragmentByTag("base_bottom_dialog")).getView();
        ((EditText) dialog.findViewById(R.id.comment_edittext_id)).setText("为张老师点赞");
        click(dialog, R.id.comment_send_id);
        // Expects the newest comment first in the store's list.
        Store.Comment c = store.comments("VoteItem", 2101).get(0);
        assertEquals(u.ID + " 为张老师点赞", c.UserID + " " + c.Content);
        assertNotNull(find(d.findViewById(R.id.detail_comment_listview_id), "为张老师点赞"));
        assertEquals(comments + 1 + "", text(d, R.id.detail_comment_number_id));

        // The not-more-comments link opens the full comment list, which must include the new one.
        AllCommentActivity list = go(d, R.id.detail_comment_not_id, AllCommentActivity.class);
        assertNotNull(find(list.getWindow().getDecorView(), "为张老师点赞"));
    }

    @Test
    public void joiningUploadsUpToThreePicturesAndAddsTheCandidate() throws Exception {
        Store.User u = loggedIn();
        // Four pictures are prepared, but the grid below ends with three, the most a candidate may
        // upload.
        pictures("p1.jpg", "p2.jpg", "p3.jpg", "p4.jpg");
        ActivityVotePostActivity post = go(page(201), R.id.vote_detail_click4, ActivityVotePostActivity.class);
        // The user ID in the title keeps it distinct from other candidates.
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
        // Posting runs asynchronously; up to 50 settles wait for a candidate owned by this user to
        // appear in the store.
        for (int i = 0; i < 50 && joined == null; i++) {
            TestApp.settle();
            for (Store.VoteItem item : vote().Items) if (item.UserID == u.ID) joined = item;
        }
        assertNotNull(joined);
        assertEquals("老街修鞋匠" + u.ID, joined.Title);
        assertTrue(joined.Content.contains("三十年守着一个摊位"));
        assertEquals(3, joined.Banner.size());
        // Each banner path must be a file the server received.
        for (String path : joined.Banner) assertTrue(store.files.containsKey(path));
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        ActivityVotePlayerActivity all = go(page(201), R.id.vote_detail_click1, ActivityVotePlayerActivity.class);
        assertNotNull(find(all.getWindow().getDecorView(), "老街修鞋匠" + u.ID));
    }

    @Test
    public void joiningAsksLoginAndRefusesEmptyTitleOrContent() throws Exception {
        ActivityVotePostActivity post = open(ActivityVotePostActivity.class, new Intent().putExtra("id", 201));
        // Without a session, posting opens the login screen.
        click(post, R.id.app_title_right_root);
        started(post, UserLoginMainActivity.class);

        loggedIn();
        int candidates = vote().Items.size();
        click(post, R.id.app_title_right_root);
        // An empty title is refused first, then an empty content; the candidate count stays
        // unchanged.
        assertEquals("请填写活动标题", ShadowToast.getTextOfLatestToast());
        type(post, R.id.bbs_post_title_id, "标题");
        click(post, R.id.app_title_right_root);
        assertEquals("请填写活动说明", ShadowToast.getTextOfLatestToast());
        assertEquals(candidates, vote().Items.size());

        // A 600 KB file with no image data: reading it fails, the app shows a toast, and it must
        // close its progress dialog without adding a candidate.
        Files.write(pictures("broken.jpg").get(0).toPath(), new byte[600 * 1024]);
        type(post, R.id.bbs_post_content_id, "说明");
        ((GridView) post.findViewById(R.id.theme_add_noScrollgridview)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(PhotoPickActivity.class, pick.intent).setup().get();
        shadowOf(post).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        click(post, R.id.app_title_right_root);
        until(() -> "图片读取失败，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("图片读取失败，请重新选择", ShadowToast.getTextOfLatestToast());
        assertFalse("the progress dialog is closed", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(candidates, vote().Items.size());

        // Vote 202 has ended, so the server refuses the entry with "报名已截止" and the typed fields
        // are kept.
        ActivityVotePostActivity closed = open(ActivityVotePostActivity.class, new Intent().putExtra("id", 202));
        type(closed, R.id.bbs_post_title_id, "标题");
        type(closed, R.id.bbs_post_content_id, "说明");
        click(closed, R.id.app_title_right_root);
        until(() -> "报名已截止".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the refused entry is kept", "标题", text(closed, R.id.bbs_post_title_id));
    }

    private static Store.Vote vote() {
        // The open vote used by most tests, read fresh from the store on each call.
        return (Store.Vote) store.find("Vote", 201);
    }

    /**
     * Sums every candidate's Votes; an empty list gives 0.
     */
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

    /** The first candidate shown in the list (row 0 is the refresh header). */
    private static String first(Activity a) {
        return text(((ViewGroup) a.findViewById(R.id.view_holder)).getChildAt(1), R.id.vote_item_name_id);
    }

    /**
     * Reads the data of the last loadDataWithBaseURL call on the screen's web view include.
     */
    private static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.app_include_webview_id)).getLastLoadDataWithBaseURL().data;
    }
}
