/*
 * Hosts a tabbed ViewPager whose pages come from a list of group entries, given through
 * setGroupItemsData before the fragment is shown. On the first initRequest it builds the tabs,
 * creating one page fragment per entry chosen by the entry's type, and then starts the first page.
 * Later pages start when they are selected. Each page switch pauses video in every live page other
 * than the one selected. For short lists, the tab indicator gets extra spacing so fewer tabs
 * spread evenly across the strip.
 */
package com.app.ui.fragment.main;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.app.bean.column.NewsMultiGroupBean;
import com.app.bean.wz.WzPoliticsCityBean;
import com.app.theme.SkinManager;
import com.app.ui.fragment.BaseFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.jxnews.yctt.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 单个网络栏目
 */
public class JxNewsMainItemMultiFragment extends BaseFragment<List<WzPoliticsCityBean>> {

    private SlidingTabLayout mCommTabLayout;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragmentArry;
    private NewsFragmentStatePagerAdapter mNewsFragmentStatePagerAdapter;

    /**
     * Filled by setGroupItemsData. If it is still null when initRequest runs, no tabs are built,
     * but isFirst is still set, so no later call builds them.
     */
    private List<NewsMultiGroupBean> mGroupData;


    public JxNewsMainItemMultiFragment() {
        super.noConstructor(R.layout.jxnews_column_wz_item_layout);
    }

    @Override
    protected void init() {
        SkinManager.getInstance().injectSkin(mView.findViewById(R.id.bbs_root_id));
        isVisableView(3);
    }

    @Override
    public void onDestroyView() {
        // The same reflection reset as in the forum host, so the next getChildFragmentManager call
        // creates a new child manager.
        super.onDetach();
        try {
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void initRequest() {
        if (!isFirst) {
            initTab();
            isVisableView(0);
            isFirst = true;

        }
    }

    /****
     * 设置参数
     */
    public void setGroupItemsData(List<NewsMultiGroupBean> data) {
        mGroupData = data;
    }

    /**
     * init
     */
    private void initTab() {
        if (mGroupData == null) return;
        mCommTabLayout = (SlidingTabLayout) mView.findViewById(R.id.wz_tabtool_id);
        // Equal-width tabs and extra indicator margin apply to lists of at most five entries,
        // except a single one. The margin shrinks as entries grow: for example, 3 entries give
        // twice space_3 on each side, and 5 entries give 0.
        if (mGroupData.size() <= 5 && mGroupData.size() != 1) {
            mCommTabLayout.setTabSpaceEqual(true);
            int space = getResources().getDimensionPixelSize(R.dimen.space_3) * Math.abs(5 - mGroupData.size());
            int top = getResources().getDimensionPixelSize(R.dimen.space_2);
            mCommTabLayout.setIndicatorMargin(space, top, space, top);
        }

        mViewPager = (ViewPager) mView.findViewById(R.id.wz_vp_view);
        mFragmentArry = new ArrayList<>();
        String[] titles = new String[mGroupData.size()];
        for (int i = 0; i < mGroupData.size(); i++) {
            // Type 1 becomes a web page for the entry's param. Types 5, 4, 6 and 3 map to the Wz,
            // forum, live and activity hosts. Any other type becomes a news column keyed by param.
            if (mGroupData.get(i).getType() == 1) {
                JxNewsProgessWebFragment item = new JxNewsProgessWebFragment();
                item.setUrl(mGroupData.get(i).getParam());
                mFragmentArry.add(item);
            } else if (mGroupData.get(i).getType() == 5) {
                JxNewsMainWzItemFragment item = new JxNewsMainWzItemFragment();
                mFragmentArry.add(item);
            } else if (mGroupData.get(i).getType() == 4) {
                JxNewsMainBbsItemFragment item = new JxNewsMainBbsItemFragment();
                mFragmentArry.add(item);
            } else if (mGroupData.get(i).getType() == 6) {
                JxNewsMainLiveFragment item = new JxNewsMainLiveFragment();
                mFragmentArry.add(item);
            } else if (mGroupData.get(i).getType() == 3) {
                JxNewsMainActivityFragment item = new JxNewsMainActivityFragment();
                mFragmentArry.add(item);
            } else {
                JxNewsMainItemFragment item = new JxNewsMainItemFragment();
                item.setNewsType(mGroupData.get(i).getParam());
                mFragmentArry.add(item);
            }
            titles[i] = mGroupData.get(i).getTitle();
        }
        mNewsFragmentStatePagerAdapter = new NewsFragmentStatePagerAdapter(getChildFragmentManager(), mFragmentArry);
        mViewPager.setAdapter(mNewsFragmentStatePagerAdapter);
        mCommTabLayout.setViewPager(mViewPager, titles);
        // Every page stays alive off-screen, which is why live pages must be paused explicitly
        // when another page is selected.
        mViewPager.setOffscreenPageLimit(mGroupData.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pauses every live page except the selected one, then starts the selected page's
                // request.
                for (Fragment item : mFragmentArry) {
                    if (item instanceof JxNewsMainLiveFragment && item != mFragmentArry.get(position)) {
                        ((JxNewsMainLiveFragment) item).pauseReleaseAllVideos();
                    }
                }
                ((BaseFragment) mFragmentArry.get(position)).initRequest();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ((BaseFragment) mFragmentArry.get(0)).initRequest();
    }

}
