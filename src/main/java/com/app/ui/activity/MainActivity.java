/*
 * Hosts the app's five bottom tabs as fragments in a ViewPager and switches between them when a
 * tab is chosen. onActivityCreate builds the fragments in a fixed order and binds the pager to the
 * AlphaTabsIndicator. onPageSelected records the current tab in mSelectPosition, which
 * onBackPressed, click and onActivityResult read later. Index 1 (complaints) and index 3 (BBS
 * posts) also receive the shared send button's clicks, and only index 1 receives activity results.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.ui.activity.search.SearchNewsActivity;
import com.app.ui.fragment.BaseFragment;
import com.app.ui.fragment.main.JxNewsMainItemFragment;
import com.app.ui.fragment.main.NewsFragmentStatePagerAdapter;
import com.app.ui.fragment.tabfragment.MainBbsPostFragment;
import com.app.ui.fragment.tabfragment.MainComplaintFragment;
import com.app.ui.fragment.tabfragment.MainConvFragment;
import com.app.ui.fragment.tabfragment.MainNewsFragment;
import com.app.ui.fragment.tabfragment.MainUserFragment;
import com.app.ui.view.NoScrollViewPager;
import com.app.ui.view.buttombar.AlphaTabsIndicator;
import com.app.utils.ExitApplication;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.jxnews.yctt.R;

import java.util.ArrayList;

/**
 * 这个类作为tab切换的容器，每次点击底部tab的时候，在容器中拿出需要切换的fragment。
 *
 */
public class MainActivity extends BaseActivity<String> implements ViewPager.OnPageChangeListener {
    /**
     * Holds one fragment per tab, with the list index equal to the pager position: 0 news, 1
     * complaints, 2 conv, 3 BBS posts, 4 user.
     */
    private ArrayList<Fragment> mListFragment;
    private AlphaTabsIndicator mAlphaTabsIndicator;
    private NoScrollViewPager mViewPager;
    private NewsFragmentStatePagerAdapter mViewPagerAdapter;
    /**
     * Index of the visible tab. It starts at 0, is updated by onPageSelected, and is reset by
     * onBackPressed.
     */
    private int mSelectPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate(), so the value is already in place while the base class's
        // onCreate runs.
        isNavigationClick = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityCreate(Bundle bundle) {
        updateVersion(true);
        mViewPager = findView(R.id.mViewPager);
        mViewPager.setNoScroll(true);
        mAlphaTabsIndicator = findView(R.id.alphaIndicator);
        mListFragment = new ArrayList<>();
        // Builds exactly five fragments. Because i only takes the values 0 to 4, each index gets
        // its own fragment type.
        for (int i = 0; i < 5; i++) {
            BaseFragment<?> fg = null;
            if (i == 1) {
                fg = new MainComplaintFragment();
            } else if (i == 2) {
                fg = new MainConvFragment();
            } else if (i == 0) {
                fg = new MainNewsFragment();

            } else if (i == 3) {
                fg = new MainBbsPostFragment();
            } else if (i == 4) {
                fg = new MainUserFragment();
            } else {
                fg = new JxNewsMainItemFragment();
            }
            mListFragment.add(fg);
        }
        mViewPagerAdapter = new NewsFragmentStatePagerAdapter(getSupportFragmentManager(), mListFragment);
        mViewPager.setAdapter(mViewPagerAdapter);
        // A ViewPager keeps this many pages on each side of the current one. With five pages the
        // farthest neighbour is 4 away, so all tabs stay alive and keep their state.
        mViewPager.setOffscreenPageLimit(5);
        mAlphaTabsIndicator.setViewPager(mViewPager);
        // Registers this activity so that onPageSelected runs on every tab change, including
        // changes that start from the tab indicator.
        mViewPager.addOnPageChangeListener(this);
        SharedPreferencesUtil.getInstance().setFirstStartApp(true);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(getIntent());
        super.onNewIntent(intent);
        // A position arriving through a new intent is written onto the activity's own intent. The
        // news fragment at index 0 is then told through a call with no arguments, so the value has
        // to be left on getIntent() for it.
        int type = intent.getIntExtra("postion", -1);
        if (type != -1) {
            getIntent().putExtra("postion", type);
            if (mListFragment.get(0) != null) {
                ((MainNewsFragment) mListFragment.get(0)).onNewIntent();
            }
        }
    }


    @Override
    protected int getActivitylayout() {
        return R.layout.main_layout;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.app_name);
    }

    @Override
    public void onBackPressed() {
        // The first back press on any tab other than tab 0 jumps to tab 0 without animation. Only
        // a back press while already on tab 0 exits the app.
        if (mSelectPosition != 0) {
            mSelectPosition = 0;
            mViewPager.setCurrentItem(mSelectPosition, false);
        } else
            ExitApplication.exit(this);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Sets which toolbar views are shown for the tab. Tab 4 hides the toolbar, tabs 1 and 3
        // show the send button, and tab 0 shows the search entry. After that, the selected
        // fragment's initRequest runs again on every selection.
        mSelectPosition = position;
        if (position == 4) {
            findViewById(R.id.toolbar).setVisibility(View.GONE);
        } else {
            findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
        }
        if (position == 1 || position == 3) {
            findViewById(R.id.main_send_click_id).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.main_send_click_id).setVisibility(View.GONE);
        }
        if (position == 0) {
            findViewById(R.id.main_serch_click_root_id).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.main_serch_click_root_id).setVisibility(View.GONE);
        }
        ((BaseFragment) mListFragment.get(position)).initRequest();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.main_serch_click_root_id:
                startMyActivity(SearchNewsActivity.class);
                break;
            case R.id.main_send_click_id:
                // The send button belongs to the activity but acts for the current tab. On tab 1
                // or tab 3 the click is forwarded to that tab's fragment, and on other tabs it is
                // not forwarded.
                if (mSelectPosition == 1) {
                    ((MainComplaintFragment) mListFragment.get(mSelectPosition)).click(v);
                }
                if (mSelectPosition == 3) {
                    ((MainBbsPostFragment) mListFragment.get(mSelectPosition)).click(v);
                }
                break;
        }
        // Reached for every clicked id, so the base class also handles the search and send clicks.
        super.click(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the complaints tab gets results forwarded, and only while it is the selected tab.
        // On any other tab the result goes just to the base class.
        if (mSelectPosition == 1) {
            mListFragment.get(mSelectPosition).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
