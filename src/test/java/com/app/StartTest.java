/*
 * Drives the app's start screens in Robolectric and checks them against the replacement server's
 * store: the guide on a first start, the splash with its ad and countdown on later starts, the
 * splash with no ad, the main screen's bottom tabs and back presses, and the news tab's columns.
 * Each test sets the saved first-start flag or opens the main screen through Ui, which lets the
 * app's requests finish. It then compares what is shown with the inherited store's navigation,
 * banners, news and ads.
 */
package com.app;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bean.ad.AppAdvertBean;
import com.app.server.Store;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.guide.WelcomeActivity;
import com.app.utils.ExitApplication;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.jxnews.yctt.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide, the splash with its ad, the main screen's tabs, and the news tab's first column. */
public class StartTest extends AppTest {
    @Test
    public void firstStartShowsTheGuideAndItsJumpButtonOpensMain() {
        // False here is what makes WelcomeActivity show the guide instead of the splash.
        SharedPreferencesUtil.getInstance().setFirstStartApp(false);
        WelcomeActivity welcome = Ui.open(WelcomeActivity.class);
        View guide = welcome.findViewById(R.id.welcome_guide_id);
        // The guide container's first child is its pager.
        ViewPager pages = (ViewPager) ((ViewGroup) guide).getChildAt(0);
        assertTrue(guide.isShown());
        assertEquals(3, pages.getAdapter().getCount());
        // Ui.find skips views not on screen, so null means the jump button is hidden on page 0.
        assertNull(Ui.find(guide, R.id.tv_jump));
        // Two swipes from page 0 reach page 2, the last of the three.
        Ui.swipe(guide);
        Ui.swipe(guide);
        assertEquals(2, pages.getCurrentItem());
        shadowOf(welcome.getMainLooper()).idleFor(Duration.ofSeconds(6));   // the last page stays, its button with it
        assertEquals(2, pages.getCurrentItem());
        Ui.find(guide, R.id.tv_jump).performClick();
        // Asserts that the next started intent targets MainActivity, not just that one was
        // started.
        Ui.started(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void laterStartsShowTheAdWithItsCountdownThenMain() {
        SharedPreferencesUtil.getInstance().setFirstStartApp(true);
        WelcomeActivity welcome = splash();
        TextView time = welcome.findViewById(R.id.welcome_time_txt_id);
        assertTrue(welcome.findViewById(R.id.welcome_img_id).isShown());
        // The shown ad is the store's first "Loading" ad, matched by banner through the image
        // view's tag.
        assertEquals(store.ads.get("Loading").get(0).Banner,
                ((AppAdvertBean) welcome.findViewById(R.id.welcome_img_id).getTag()).getBanner());
        assertTrue(time.isShown());
        // The digit may be 0 to 3 because Ui.open already ran due looper tasks while settling, so
        // some ticks may have passed.
        assertTrue(time.getText().toString(), time.getText().toString().matches("[0-3]s  跳过"));
        // Main must not start while the countdown is still running.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(welcome.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0s  跳过", time.getText().toString());
        Ui.started(welcome, MainActivity.class);

        welcome = splash();   // the skip text opens the main screen at once
        welcome.findViewById(R.id.welcome_time_txt_id).performClick();
        Ui.started(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void withoutAnAdTheSplashStillEndsInMain() {
        SharedPreferencesUtil.getInstance().setFirstStartApp(true);
        // put returns the previous ad list, which the finally block restores, because the store is
        // shared by later tests.
        List<Store.Ad> ads = store.ads.put("Loading", new ArrayList<>());
        try {
            WelcomeActivity welcome = splash();
            // With no ad, the countdown text stays hidden, yet the splash still times out into
            // main.
            assertFalse(welcome.findViewById(R.id.welcome_time_txt_id).isShown());
            shadowOf(welcome.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Ui.started(welcome, MainActivity.class);
        } finally {
            store.ads.put("Loading", ads);
        }
    }

    @Test
    public void bottomTabsSwitchPagesAndBackReturnsToNewsThenLeaves() {
        MainActivity main = Ui.main();
        assertNull(main.findViewById(R.id.app_title_back_id));
        assertEquals("江西头条", ((TextView) main.findViewById(R.id.app_title_txt_id)).getText().toString());
        ViewPager pager = main.findViewById(R.id.mViewPager);
        ViewGroup tabs = main.findViewById(R.id.alphaIndicator);
        View search = main.findViewById(R.id.main_serch_click_root_id), send = main.findViewById(R.id.main_send_click_id);
        String[] shown = new String[5];
        // Walks the tabs from 4 down to 0, so the loop ends on the news tab and records each tab's
        // toolbar, search and send visibility.
        for (int i = 4; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            TestApp.settle();
            assertEquals(i, pager.getCurrentItem());
            shown[i] = (main.findViewById(R.id.toolbar).isShown() ? "bar" : "-") + (search.isShown() ? "+search" : "")
                    + (send.isShown() ? "+send" : "");
        }
        // For example, index 0 (news) shows the bar with search, and index 4 (user) has no
        // toolbar.
        assertEquals("bar+search, bar+send, bar, bar+send, -", String.join(", ", shown));

        tabs.getChildAt(3).performClick();
        // Back from a non-news tab returns to tab 0 without leaving.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.isFinishing());
        // Puts the last press 10 s in the past, so the next back only warns with a toast and the
        // immediate one after it finishes.
        ExitApplication.beforeTime = System.currentTimeMillis() - 10000;
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newsTabShowsTheNavigationColumnsAndTheFirstColumnsNewsWithItsBanner() {
        MainActivity main = Ui.main();
        // With all set, tabs scrolled off the strip are read too; title plus newline requires each
        // title to end a line.
        String screen = Ui.texts(main.findViewById(R.id.main_tabtool_id), true);
        for (Store.Nav nav : store.navigation) assertTrue(nav.Title, screen.contains(nav.Title + "\n"));
        String first = Ui.texts(main.findViewById(R.id.mViewPager), true);
        // The first column's Param keys both the banner map and each news item's Column.
        String column = store.navigation.get(0).Param;
        assertTrue(first, first.contains(store.banners.get(column).get(0).Title));
        // Checks only the first news item of that column.
        for (Store.News n : store.news)
            if (n.Column.equals(column)) {
                assertTrue(first, first.contains(n.Title));
                break;
            }
    }

    /**
     * Opens WelcomeActivity and asserts the splash root is on screen.
     */
    private static WelcomeActivity splash() {
        WelcomeActivity welcome = Ui.open(WelcomeActivity.class);
        assertTrue(welcome.findViewById(R.id.welcome_root_id).isShown());
        return welcome;
    }
}
