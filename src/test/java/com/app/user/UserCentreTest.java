/*
 * Robolectric tests of the user tab (pager position 4 of MainActivity) and the screens it opens,
 * run against the in-memory server `store` inherited from AppTest. Each test logs in with
 * loggedIn() where it needs a session, moves between screens with the com.app.Ui helpers (go,
 * click, type, back), then checks three things: the latest toast, the records the server now
 * holds, and what the views show. The private helpers at the end count list rows, click a row and
 * check the started intent, read the tab's skin colours and read what a web view loaded. The
 * night-mode test relies on the skin and push choices persisting when a fresh activity is opened.
 */
package com.app.user;

import com.app.AppTest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.TestApp;
import com.app.ThisAppApplication;
import com.app.server.Store;
import com.app.theme.SkinManager;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.activity.tourism.ActivityTourismDetailActivity;
import com.app.ui.activity.activity.vote.ActivityVoteActivity;
import com.app.ui.activity.bbs.BBsDetailActivity;
import com.app.ui.activity.main.NewsDetailActivty;
import com.app.ui.activity.user.UserAbortUsActivity;
import com.app.ui.activity.user.UserChangeNickActivity;
import com.app.ui.activity.user.UserChangePasswdActivity;
import com.app.ui.activity.user.UserCommentActivity;
import com.app.ui.activity.user.UserFeedBackActivity;
import com.app.ui.activity.user.UserInfoSettingActivity;
import com.app.ui.activity.user.UserLikeMainActivity;
import com.app.ui.activity.user.UserMessageActivity;
import com.app.ui.activity.user.UserRegisterMainActivity;
import com.app.ui.activity.user.UserSettingActivity;
import com.app.ui.activity.wz.WzDetailActivty;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.jxnews.yctt.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;

import static com.app.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, password, settings, feedback, about, messages, comments, collections, night mode. */
public class UserCentreTest extends AppTest {
    /**
     * Fixed timestamp given to every message, collection and comment the tests add to the store,
     * so each row has an Intime in the same format.
     */
    private static final String TIME = "2017-06-01T10:00:00";

    /** A new face picture from the profile goes up (POST /File, PUT /User/ChangeFace) and the user tab shows it. */
    @Test
    public void changeFace() throws Exception {
        Store.User u = loggedIn();
        MainActivity main = tab(main(), 4);
        // Opens the profile from the tab's face area, taps the picture row and hands it the first
        // prepared picture.
        pickPicture(go(main, R.id.user_center_face_root_id, UserInfoSettingActivity.class), R.id.user_center_tx_click_id, pictures("face.jpg").get(0));
        assertEquals("头像更改成功", ShadowToast.getTextOfLatestToast());
        // u.Face now names the path the server saved for the upload, so finding it among
        // store.files ties the profile change to the uploaded file.
        assertTrue(store.files.containsKey(u.Face));
        // main is the tab opened before the change, so this checks it repaints without being
        // reopened.
        assertShows((ImageView) main.findViewById(R.id.user_center_face_id), u.Face);
    }

    /** A new nickname (PUT /User/ChangeNick) shows at once on the profile and the user tab; an empty one is refused, and so is one the server refuses. */
    @Test
    public void changeNick() {
        Store.User u = loggedIn();
        MainActivity main = tab(main(), 4);
        Activity profile = go(main, R.id.user_center_face_root_id, UserInfoSettingActivity.class);
        Activity nick = go(profile, R.id.user_center_nc_click_id, UserChangeNickActivity.class);
        click(nick, R.id.user_changepwd_click_id);
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());   // the app's text for an empty nickname
        String token = SharedPreferencesUtil.getInstance().getToken();
        // The app keeps this token locally, but the server no longer maps it to a user and answers
        // as if logged out, giving "请先登录" below.
        store.tokens.remove(token);   // the session ended on the server, which refuses the change
        type(nick, R.id.user_register_pwd_id, "改过的名字");
        click(nick, R.id.user_changepwd_click_id);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // After the refusal the screen must stay open and the locally saved nickname must stay the
        // old one.
        assertFalse(nick.isFinishing() || "改过的名字".equals(SharedPreferencesUtil.getInstance().getUserNick()));
        // Mapping the same token back to the user makes the next click, with the name still typed,
        // succeed.
        store.tokens.put(token, u.ID);
        click(nick, R.id.user_changepwd_click_id);
        assertTrue(nick.isFinishing());
        assertEquals("改过的名字", u.Nick);
        // Returning to the profile checks that both the profile and the tab show the new name
        // without a reload.
        back(profile);
        assertEquals("改过的名字", text(profile, R.id.user_info_nick_id));
        assertEquals("改过的名字", text(main, R.id.user_center_name_click_id));
    }

    /** Old password, new one twice; the app refuses empty or different ones, the server a wrong old one; then only the new one logs in. */
    @Test
    public void changePassword() {
        Store.User u = loggedIn();
        Activity profile = go(tab(main(), 4), R.id.user_center_face_root_id, UserInfoSettingActivity.class);
        Activity pwd = go(profile, R.id.user_center_pwd_click_id, UserChangePasswdActivity.class);
        // fields, values and answers are read together: each click yields answers[i], then
        // values[i] goes into fields[i] for the next try. Trace: empty, "请输入旧密码", old=wrong0;
        // "请输入新密码", new=newpw2; "请再次输入新密码", repeat=newpw3; mismatch, repeat=newpw2; server says
        // "原密码错误", old=123456; success.
        int[] fields = {R.id.user_register_pwd_id, R.id.user_register1_pwd_id, R.id.user_register2_pwd_id, R.id.user_register2_pwd_id, R.id.user_register_pwd_id};
        String[] values = {"wrong0", "newpw2", "newpw3", "newpw2", "123456"};
        // answers has one entry more than fields, so the last round only clicks; the success text
        // ends with a space, as the app shows it.
        String[] answers = {"请输入旧密码", "请输入新密码", "请再次输入新密码", "两次密码不相符，请重新输入", "原密码错误", "更改成功 "};
        for (int i = 0; i < answers.length; i++) {
            click(pwd, R.id.user_changepwd_click_id);
            assertEquals(answers[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length) type(pwd, fields[i], values[i]);
        }
        assertTrue(pwd.isFinishing());
        // 123456 is the old password the server accepted in the loop, so after the change it must
        // fail and newpw2 must work.
        assertFalse(loginOnScreen(u.Mobile, "123456"));
        assertTrue(loginOnScreen(u.Mobile, "newpw2"));
    }

    /** From the tab's title button: the version, the push switch (kept when reopened), clearing the cache folders. */
    @Test
    public void settings() throws Exception {
        // Two 3000-byte files, one in the download folder and one in the image disk cache, give
        // the cache size a non-zero part and give clearing something to delete.
        File files = new File(ThisAppApplication.getInstance().getExternalFilesDir(null), "download/a.apk");
        File images = new File(ThisAppApplication.getImageDisCacheFile(), "cached.png");
        for (File f : new File[]{files, images}) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[3000]);
        }
        MainActivity main = tab(main(), 4);
        // Climbs from the switch to the nearest ancestor holding a title-bar right button, so the
        // button clicked is the user tab's own rather than the first with that id in the window.
        View tab = main.findViewById(R.id.user_center_switch_id);
        while (tab.findViewById(R.id.app_title_right_root) == null) tab = (View) tab.getParent();
        tab.findViewById(R.id.app_title_right_root).performClick();
        Activity settings = next(main, UserSettingActivity.class);
        assertEquals("V1.0.0", text(settings, R.id.user_setting_version_id));

        // Push starts enabled; one click stops it.
        assertTrue(((Checkable) settings.findViewById(R.id.user_setting_switch_id)).isChecked());
        click(settings, R.id.user_setting_switch_id);
        assertTrue(JPushInterface.isPushStopped(settings));
        // A new instance reads the saved choice, so its switch must come up off.
        Activity reopened = open(UserSettingActivity.class);
        assertFalse(((Checkable) reopened.findViewById(R.id.user_setting_switch_id)).isChecked());
        click(reopened, R.id.user_setting_switch_id);
        // The push state is queried through the first screen's context after toggling on the
        // second one, so it does not belong to one screen.
        assertFalse(JPushInterface.isPushStopped(settings));

        String size = text(settings, R.id.user_setting_size_id);
        click(settings, R.id.delete_app_cache_id);
        // Accepts the confirmation dialog that clearing asks for.
        confirm();
        // Clearing finishes off the main thread. The loop polls up to 100 times, 50 ms apart
        // (about 5 s), and idles the main looper so the posted result can update the size text. It
        // stops as soon as the text differs from before.
        for (int i = 0; i < 100 && text(settings, R.id.user_setting_size_id).equals(size); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(files.exists() || images.exists());
        assertNotEquals(size, text(settings, R.id.user_setting_size_id));
    }

    /** Feedback is stored by POST /Feedback; an empty text is refused. */
    @Test
    public void feedback() {
        // The size before acts as a baseline, since the refused empty submission must add nothing.
        int before = store.feedbacks.size();
        Activity feedback = go(tab(main(), 4), R.id.user_center_fk_click_id, UserFeedBackActivity.class);
        click(feedback, R.id.user_faceback_click_id);
        assertEquals("请填写评论内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, store.feedbacks.size());
        type(feedback, R.id.feedback_edit_id, "希望增加语音播报");
        click(feedback, R.id.user_faceback_click_id);
        // Expects the store to put the newest feedback first.
        assertEquals("希望增加语音播报", store.feedbacks.get(0).Content);
        assertEquals("谢谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    /** "about us" from the user tab and the agreement from the register screen show their help pages. */
    @Test
    public void aboutAndAgreement() {
        Activity about = go(tab(main(), 4), R.id.user_center_gy_click_id, UserAbortUsActivity.class);
        // The same activity class serves the agreement when it is opened from the register screen;
        // only its title and content differ.
        Activity agreement = go(open(UserRegisterMainActivity.class), R.id.register_xy_click_id, UserAbortUsActivity.class);
        assertEquals("关于我们", text(about, R.id.app_title_txt_id));
        assertEquals("用户协议", text(agreement, R.id.app_title_txt_id));
        // store.helps is keyed by page name; its text must appear in the data handed to the web
        // view.
        assertTrue(page(about).contains(store.helps.get("AboutUs")));
        assertTrue(page(agreement).contains(store.helps.get("Agreement")));
    }

    /**
     * Reads the data of the last loadDataWithBaseURL call on the shared web view include, as
     * opposed to a loaded URL.
     */
    private static String page(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.app_include_webview_id)).getLastLoadDataWithBaseURL().data;
    }

    /** Messages to the user and to all, 20 a page, the next page on scrolling to the end; a message opens its target. */
    @Test
    public void messages() {
        Store.User u = loggedIn();
        // Messages with UserID 0 go to everyone and also appear in the list, so they are counted
        // up front.
        long all = store.messages.stream().filter(m -> m.UserID == 0).count();
        // Twenty-one messages, one more than a page of 20. Each is inserted at index 0, so 消息21
        // ends up first; type 2 with Param set to the first news ID makes each open that news.
        for (int i = 1; i <= 21; i++) {
            Store.Message m = new Store.Message();
            m.UserID = u.ID;
            m.Content = "消息" + i;
            m.Type = 2;
            m.Param = String.valueOf(store.news.get(0).ID);
            m.Intime = TIME;
            store.messages.add(0, m);
        }
        Activity list = go(tab(main(), 4), R.id.user_center_xx_click_id, UserMessageActivity.class);
        assertEquals(20, rows(list, R.id.user_xx_item_title_id));
        // Scrolling far past the end reaches the last row and triggers the next page; settle lets
        // that request finish.
        list.findViewById(R.id.view_holder).scrollBy(0, 1000000);
        TestApp.settle();
        assertEquals(21 + all, rows(list, R.id.user_xx_item_title_id));
        // The newest message opens NewsDetailActivty with the first news ID.
        assertRowOpens(list, R.id.user_xx_item_title_id, "消息21", NewsDetailActivty.class, store.news.get(0).ID);
    }

    /** The user's comments (on news, politics, BBS, a vote candidate) and collections (those and an activity), each opening its source. */
    @Test
    public void commentsAndCollections() {
        Store.User u = loggedIn();
        Store.Vote vote = store.votes.get(0);
        // The five arrays are parallel by index: source entity, collection target, type code, and
        // the screen each row should open.
        Store.Entity[] sources = {store.news.get(0), store.politics.get(0), store.posts.get(0), vote, store.activities.get(0)};
        String[] targets = {"News", "Politics", "BBS", "Vote", "Activity"};
        int[] types = {2, 5, 4, 32, 3};
        Class<?>[] screens = {NewsDetailActivty.class, WzDetailActivty.class, BBsDetailActivity.class, ActivityVoteActivity.class,
                ActivityTourismDetailActivity.class};
        for (int i = 0; i < sources.length; i++) {
            Store.Collect collect = new Store.Collect();
            collect.UserID = u.ID;
            collect.Target = targets[i];
            collect.Type = types[i];
            collect.ID = sources[i].ID;
            collect.Intime = TIME;
            store.collections.add(0, collect);
            if (i == 4) break;   // activities take no comments
            Store.Comment comment = new Store.Comment();
            comment.UserID = u.ID;
            // A vote comment is stored against the vote's first candidate (VoteItem), yet its row
            // shows the vote's title and opens the vote page.
            comment.Target = i == 3 ? "VoteItem" : targets[i];
            comment.Key = i == 3 ? vote.Items.get(0).ID : sources[i].ID;
            comment.Content = "我的评论";
            comment.Intime = TIME;
            store.comments.add(0, comment);
        }
        MainActivity main = tab(main(), 4);
        Activity comments = go(main, R.id.user_center_pl_click_id, UserCommentActivity.class);
        Activity collections = go(main, R.id.user_center_like_click_id, UserLikeMainActivity.class);
        // One comment for each of the first four sources and one collection for each of all five,
        // all added just above.
        assertEquals(4, rows(comments, R.id.user_comment_item_title_id));
        assertEquals(5, rows(collections, R.id.column_item_top_id));
        for (int i = 0; i < sources.length; i++) {
            // Only the first four sources have comments, so only they are checked on the comments
            // screen.
            if (i < 4) assertRowOpens(comments, R.id.user_comment_item_title_id, sources[i].Title, screens[i], sources[i].ID);
            assertRowOpens(collections, R.id.column_item_top_id, sources[i].Title, screens[i], sources[i].ID);
        }
    }

    /** The tab's switch turns the night skin on (the tab repaints, the 便民 tab reloads its night page) and off; it stays on across a restart. */
    @Test
    public void nightMode() {
        MainActivity main = tab(main(), 4);
        // The tab starts in the day skin.
        assertSkin(main, R.color.skin_day_bg_color, R.color.skin_day_app_color);
        click(main, R.id.user_center_switch_id);
        assertTrue(SkinManager.getInstance().needChangeSkin());
        assertSkin(main, R.color.skin_day_bg_color_night, R.color.skin_day_app_color_night);
        // The 便民 tab reloads its page with a "#night" fragment when the night skin is on.
        assertTrue(convPage(main).endsWith("/bm.html#night"));

        // A new MainActivity checks that the night choice survives a restart: the 便民 page loads
        // its night form at once.
        MainActivity restarted = open(MainActivity.class);
        assertTrue(convPage(restarted).endsWith("/bm.html#night"));
        tab(restarted, 4);
        assertSkin(restarted, R.color.skin_day_bg_color_night, R.color.skin_day_app_color_night);
        assertTrue(((Checkable) restarted.findViewById(R.id.user_center_switch_id)).isChecked());
        // Turning the switch off restores the day colours and the plain page URL.
        click(restarted, R.id.user_center_switch_id);
        assertFalse(SkinManager.getInstance().needChangeSkin());
        assertSkin(restarted, R.color.skin_day_bg_color, R.color.skin_day_app_color);
        assertTrue(convPage(restarted).endsWith("/bm.html"));
    }

    /** The user tab's page shows this background colour and its title bar this one. */
    private static void assertSkin(MainActivity main, int page, int title) {
        // Climbs from the switch to the direct child of the ViewPager, the tab's page root. Its
        // own background is the page colour and its first child, the title bar, has the title
        // colour. Both must be ColorDrawables or the casts fail.
        View tab = main.findViewById(R.id.user_center_switch_id);
        while (!(tab.getParent() instanceof ViewPager)) tab = (View) tab.getParent();
        assertEquals(main.getColor(page), ((ColorDrawable) tab.getBackground()).getColor());
        assertEquals(main.getColor(title), ((ColorDrawable) ((ViewGroup) tab).getChildAt(0).getBackground()).getColor());
    }

    /** How many rows of the screen's list show a text under this id. */
    private static int rows(Activity a, int textId) {
        ViewGroup list = a.findViewById(R.id.view_holder);
        int rows = 0;
        // Only direct children of the list holding the text view count, so a header or footer
        // without it is skipped.
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(textId) != null) rows++;
        return rows;
    }

    /** Clicks the list row showing this text and checks that it opens this screen for this id. */
    private static void assertRowOpens(Activity a, int textId, String text, Class<?> screen, int id) {
        ViewGroup list = a.findViewById(R.id.view_holder);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            // Rows without the text view or with another text are passed over; only the first
            // match is clicked.
            if (t == null || !t.getText().toString().equals(text)) continue;
            list.getChildAt(i).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            // The class name and the "id" extra are joined into one string so a failure shows
            // both; a missing extra reads as 0.
            assertEquals(screen.getName() + " " + id, intent.getComponent().getClassName() + " " + intent.getIntExtra("id", 0));
            return;
        }
        // No row showed the text, so nothing was clicked.
        throw new AssertionError("no row " + text);
    }

    /** The page in the web view of the 便民 tab. */
    private static String convPage(MainActivity main) {
        // Takes the fragment the pager's adapter returns for position 2, the 便民 tab, and reads the
        // URL its web view last loaded.
        View conv = ((FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.mViewPager)).getAdapter()).getItem(2).getView();
        return shadowOf((WebView) conv.findViewById(R.id.progredd_webview_id)).getLastLoadedUrl();
    }
}
