/*
 * Robolectric tests that drive the app's search screen, channel screen, live tab and web pages
 * against a local test server. Each test opens the main activity, clicks views found by their
 * text, and builds each next screen from the Intent the previous one started. TestApp.settle()
 * runs before assertions so that pending loads have finished. Shown texts are joined with
 * newlines, so a contains check on several lines also checks their order. The screen is 360dp wide
 * and 1600dp tall.
 */
package com.app.news;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.app.AppTest;
import com.app.TestApp;
import com.app.Ui;
import com.app.server.Store;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.bbs.BBsDetailActivity;
import com.app.ui.activity.channel.JxNewsChannelActivity;
import com.app.ui.activity.search.SearchNewsActivity;
import com.app.ui.activity.vedio.AkVideoPlayer;
import com.app.ui.activity.web.JxNewsNlWebActivity;
import com.app.ui.activity.web.JxNewsProgressWebActivity;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.jxnews.yctt.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, the channel screen, the live and video tab, and the web pages. */
@Config(qualifiers = "w360dp-h1600dp")
public class SearchChannelLiveTest extends AppTest {
    /**
     * The server's base address is set once before any test runs, and expected video and web
     * addresses are built from it.
     */
    private static String url;

    @BeforeClass
    public static void serverUrl() {
        url = TestApp.server().url();
    }

    /**
     * Clicks the search entry on the main screen and takes the Intent that click started. It then
     * builds the search activity from that Intent through create, start and resume, reports window
     * focus, and settles so the hot words are loaded before it returns.
     */
    private static SearchNewsActivity openSearch() {
        MainActivity a = Ui.main();
        a.findViewById(R.id.main_serch_click_root_id).performClick();
        Intent in = Ui.started(a, SearchNewsActivity.class);
        SearchNewsActivity s = Robolectric.buildActivity(SearchNewsActivity.class, in).setup().windowFocusChanged(true).get();
        TestApp.settle();
        return s;
    }

    @Test
    public void hotWordsCategoryAndResults() {
        SearchNewsActivity s = openSearch();
        View root = s.getWindow().getDecorView();
        // The hot words must appear in this order, one per line.
        assertTrue(Ui.texts(root).contains("地铁\n婺源\n庐山\n最美江西人\n高考\n鄱阳湖\n"));
        Ui.click(root, "庐山");   // a hot word searches that word
        assertEquals("庐山", ((EditText) s.findViewById(R.id.search_select_edit_id)).getText().toString());
        // texts ends each text with a newline, so trim leaves only the label.
        assertEquals("新闻", Ui.texts(s.findViewById(R.id.search_select_type_id)).trim());   // the first category
        assertTrue(Ui.texts(root).contains("庐山西海获评国家级旅游度假区\n九江庐山景区游客量同比增长两成\n"));

        s.findViewById(R.id.search_select_type_id).performClick();
        TestApp.settle();
        // The category list opens as a PopupWindow, which the application shadow records as its
        // latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(Ui.texts(popup.getContentView()).contains("新闻\n论坛\n问政\n活动\n"));
        Ui.click(popup.getContentView(), "论坛");
        assertFalse(popup.isShowing());
        assertEquals("论坛", Ui.texts(s.findViewById(R.id.search_select_type_id)).trim());
        ((EditText) s.findViewById(R.id.search_select_edit_id)).setText("南昌");
        s.findViewById(R.id.search_click_id).performClick();
        TestApp.settle();
        // Choosing 论坛 puts 4 in the search path, as this request shows.
        assertTrue(TestApp.server().requests.contains("GET /Search/4/南昌"));
        String shown = Ui.texts(root);
        assertTrue(shown.contains("我眼中的南昌：秋水广场夜景\n求推荐南昌好吃的拌粉店\n"));
        // A news-only hit for the same word must be absent, which proves the results follow the
        // chosen category.
        assertFalse(shown.contains("南昌新增30条公交线路"));   // news: not of this category
        Ui.click(root, "求推荐南昌好吃的拌粉店");
        // Default 0 makes a missing "id" extra fail the check rather than pass.
        assertEquals(3002, Ui.started(s, BBsDetailActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void emptyKeywordSendsNothingAndNoHitShowsTheEmptyView() {
        SearchNewsActivity s = openSearch();
        // The request count is taken first, so an unchanged count shows that an empty keyword
        // sends nothing.
        int sent = TestApp.server().requests.size();
        s.findViewById(R.id.search_click_id).performClick();
        TestApp.settle();
        assertEquals(sent, TestApp.server().requests.size());
        // With no search made, the hot-word area is still shown.
        assertTrue(Ui.shown(s.findViewById(R.id.search_hot_root_id)));
        ((EditText) s.findViewById(R.id.search_select_edit_id)).setText("火星");
        s.findViewById(R.id.search_click_id).performClick();
        TestApp.settle();
        // "火星" matches nothing, so the results area shows its empty text.
        assertTrue(Ui.texts(s.findViewById(R.id.search_result_root_id)).contains("暂无数据"));
    }

    @Test
    public void channelScreenChoosesTheBbsCity() {
        MainActivity a = Ui.main();
        // The channel screen is opened while the 论坛 tab is selected.
        Ui.click(a.findViewById(R.id.main_tabtool_id), "论坛");
        a.findViewById(R.id.main_channel_click_id).performClick();
        Intent in = Ui.started(a, JxNewsChannelActivity.class);
        JxNewsChannelActivity c = Robolectric.buildActivity(JxNewsChannelActivity.class, in).setup().get();
        TestApp.settle();
        String shown = Ui.texts(c.getWindow().getDecorView());
        assertTrue(shown.contains("问政城市\n南昌\n赣州\n萍乡\n"));
        assertTrue(shown.contains("论坛城市\n城市·南昌\n城市·九江\n城市·赣州\n江西论坛\n"));
        Ui.click(c.getWindow().getDecorView(), "城市·九江");
        // Clicking a forum city saves its id and name, and closes the channel screen.
        assertEquals(2, SharedPreferencesUtil.getInstance().getBbsCityId());
        assertEquals("城市·九江", SharedPreferencesUtil.getInstance().getBbsCityName());
        assertTrue(c.isFinishing());
        View pages = a.findViewById(R.id.main_viewpager_id);
        // Page 1 of the city pager is the one for the chosen city.
        assertEquals("九江's tab is selected", 1, ((ViewPager) Ui.find(pages, R.id.wz_vp_view)).getCurrentItem());
        String bbs = Ui.texts(pages);
        assertTrue(bbs.contains("庐山两日游攻略分享"));
        // A post from another city's forum must no longer be listed.
        assertFalse(bbs.contains("求推荐南昌好吃的拌粉店"));
        Ui.click(pages, "江西论坛");   // the other tabs keep their own forums
        assertTrue(Ui.texts(pages).contains("大家觉得江西哪个城市最宜居"));
    }

    @Test
    public void liveChannelsAndVideosPlayUntilTheTabIsLeft() {
        MainActivity a = Ui.main();
        View tabs = a.findViewById(R.id.main_tabtool_id), pages = a.findViewById(R.id.main_viewpager_id);
        Ui.click(tabs, "直播");
        assertTrue(Ui.texts(pages).contains("江西卫视\n江西都市\n江西经济\n航拍婺源：云雾中的徽派村落\n"));
        // The player's first child is the VideoView whose URI is checked.
        VideoView video = (VideoView) ((AkVideoPlayer) a.findViewById(R.id.live_videocontroller)).getChildAt(0);
        // The first channel's stream is already set before any click.
        assertEquals(url + "/video/jxtv.m3u8", shadowOf(video).getVideoURIString());
        Ui.click(pages, "江西都市");
        // AkVideoPlayer.isPlay() is static, so it reports playback without a player instance.
        assertTrue(AkVideoPlayer.isPlay());
        assertEquals(url + "/video/dushi.m3u8", shadowOf(video).getVideoURIString());
        Ui.click(pages, "鄱阳湖候鸟迁徙全记录");
        assertTrue(AkVideoPlayer.isPlay());
        assertEquals(url + "/video/v2.mp4", shadowOf(video).getVideoURIString());
        Ui.click(tabs, "活动");
        // Switching to another bottom tab stops the player.
        assertFalse(AkVideoPlayer.isPlay());
    }

    @Test
    public void aLiveSubTabStopsItsVideoWhenLeft() {
        // A sub-tab named 电视 is added to the shared store's 城市 navigation for this test only.
        Store.Nav city = store.navigation.stream().filter(n -> "城市".equals(n.Title)).findFirst().get(), live = new Store.Nav();
        live.Title = "电视";
        live.Type = 6;
        city.Items.add(live);
        try {
            MainActivity a = Ui.main();
            View pages = a.findViewById(R.id.main_viewpager_id);
            Ui.click(a.findViewById(R.id.main_tabtool_id), "城市");
            Ui.click(pages, "电视");
            Ui.click(pages, "鄱阳湖候鸟迁徙全记录");
            assertTrue(AkVideoPlayer.isPlay());
            // Moving to another sub-tab stops playback.
            Ui.click(pages, "南昌");
            assertFalse(AkVideoPlayer.isPlay());
        } finally {
            // The added sub-tab is removed even when an assertion fails, so later tests see the
            // store's navigation without it.
            city.Items.remove(live);
        }
    }

    @Test
    public void webColumnConvenienceTabLinkAndWebAd() throws Exception {
        MainActivity a = Ui.main();
        View tabs = a.findViewById(R.id.main_tabtool_id), pages = a.findViewById(R.id.main_viewpager_id);
        Ui.click(tabs, "便民");   // a web column
        // The column's web view is kept so that it can be checked again after other columns load.
        WebView column = web(pages);
        assertEquals(url + "/web/service.html", shadowOf(column).getLastLoadedUrl());
        // The page is also fetched over HTTP to check that the server really serves that content.
        assertTrue(get(url + "/web/service.html").contains("水电气缴费"));
        Ui.click(tabs, "城市");
        Ui.click(pages, "专题");   // a web sub-tab, in its own web view
        assertEquals(url + "/web/special.html", shadowOf(web(pages)).getLastLoadedUrl());
        Ui.tab((HorizontalScrollView) tabs, "旅游");   // a second web column, in its own web view
        assertEquals(url + "/web/travel.html", shadowOf(web(pages)).getLastLoadedUrl());
        // The first column still has its own page, so loading the other columns did not reuse its
        // web view.
        assertEquals(url + "/web/service.html", shadowOf(column).getLastLoadedUrl());

        // alphaIndicator is a separate bar from the top tab strip, and its 便民 opens the
        // convenience page in mViewPager.
        Ui.click(a.findViewById(R.id.alphaIndicator), "便民");   // the convenience tab
        WebView conv = web(a.findViewById(R.id.mViewPager));
        assertEquals(url + "/bm.html", shadowOf(conv).getLastLoadedUrl());
        assertTrue(get(url + "/bm.html").contains("<a href=\"web/service.html\">天气查询</a>"));
        // The client's shouldOverrideUrlLoading is called directly, as a tapped link would call
        // it. It must start a progress web activity for that address.
        shadowOf(conv).getWebViewClient().shouldOverrideUrlLoading(conv, url + "/web/service.html");   // a link is tapped
        Intent in = Ui.started(a, JxNewsProgressWebActivity.class);
        JxNewsProgressWebActivity page = Robolectric.buildActivity(JxNewsProgressWebActivity.class, in).setup().get();
        TestApp.settle();
        assertEquals(url + "/web/service.html", shadowOf((WebView) page.findViewById(R.id.progredd_webview_id)).getLastLoadedUrl());

        Ui.click(a.findViewById(R.id.alphaIndicator), "新闻");
        Ui.click(tabs, "锐评");
        // Clicking the banner starts the ad's web activity.
        Ui.click(pages, "全民健身月专题");   // its banner: an ad of type Web
        in = Ui.started(a, JxNewsNlWebActivity.class);
        JxNewsNlWebActivity ad = Robolectric.buildActivity(JxNewsNlWebActivity.class, in).setup().get();
        assertEquals(url + "/web/special.html", shadowOf((WebView) ad.findViewById(R.id.nl_webview_id)).getLastLoadedUrl());
    }

    /** The web view shown under root (Robolectric's web views have no size: their page is on screen). */
    private static WebView web(View root) {
        // Looks for a ViewGroup whose first child is a shown WebView, so a column that is laid out
        // but hidden is skipped.
        View page = Ui.find(root, x -> x instanceof ViewGroup && ((ViewGroup) x).getChildAt(0) instanceof WebView
                && ((ViewGroup) x).getChildAt(0).isShown());
        return (WebView) ((ViewGroup) page).getChildAt(0);
    }

    /**
     * Fetches a page from the test server, fails unless the status is 200, and returns the body
     * decoded as UTF-8. The stream is closed by try-with-resources.
     */
    private static String get(String page) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
