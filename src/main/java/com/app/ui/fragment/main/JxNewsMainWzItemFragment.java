/*
 * Builds a tabbed pager with one page per city. initRequest requests the city list, and onSucceed
 * either shows an empty state or builds the pages. Each city gets a JxNewsMainWzPageItemFragment
 * keyed by the city's ID, with the city name as its tab title. The starting tab is the last city
 * whose name contains the stored city name, or tab 0 if none matches. A page loads its content
 * only when it is selected. The city list is also written to the disk cache under "wz_city", and a
 * visible complaint button opens ComplaintMainActivity.
 */
package com.app.ui.fragment.main;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.bean.wz.WzPoliticsCityBean;
import com.app.http.HttpUrls;
import com.app.theme.SkinManager;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.complaint.ComplaintMainActivity;
import com.app.ui.fragment.BaseFragment;
import com.app.utils.diskcache.cachemanager.DiskCacheManager;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.rest.Response;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: JxNewsMainWzItemFragment
 */
public class JxNewsMainWzItemFragment extends BaseFragment<List<WzPoliticsCityBean>> {

    //导航条
    private SlidingTabLayout mCommTabLayout;
    //ViewPage控件
    private ViewPager mViewPager;
    /**
     * Holds one page fragment per city, in the same order as the city list and the tab titles.
     */
    private ArrayList<Fragment> mFragmentArry;
    private NewsFragmentStatePagerAdapter mNewsFragmentStatePagerAdapter;

    public JxNewsMainWzItemFragment() {
        super.noConstructor(R.layout.jxnews_column_wz_item_layout);
    }

    @Override
    protected void init() {
        // Applies the current skin to the root view before wiring the complaint button.
        SkinManager.getInstance().injectSkin(mView.findViewById(R.id.bbs_root_id));
        View complaint = mView.findViewById(R.id.wz_complaint_click_id);
        complaint.setVisibility(View.VISIBLE);
        complaint.setOnClickListener(v -> startMyActivity(ComplaintMainActivity.class));
    }

    /**
     * @Title: initRequest
     * @Description: 第一次加载JxNewsMainWzItemFragment Fragment
     */
    @Override
    public void initRequest() {
        // isFirst becomes true in onSucceed, so later calls do nothing until emptyLayoutClick
        // resets it.
        if (!isFirst) {
            getWzCity();
            isVisableView(3);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDetach();
        try {
            // Sets Fragment's private mChildFragmentManager field to null through reflection; if
            // the field is missing or inaccessible, the exception is rethrown as a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param mData
     * @Title: initTab
     * @Description: 初始化Tab
     */
    private void initTab(List<WzPoliticsCityBean> mData) {
        // Example: with cities named "A city" and "B city" and a stored name of "B", pos ends at
        // 1. When several names match, the last one wins; when none match, pos stays 0.
        int pos = 0;
        String city = SharedPreferencesUtil.getInstance().getCityName();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getName().contains(city)) {
                pos = i;
            }
        }
        mCommTabLayout = (SlidingTabLayout) mView.findViewById(R.id.wz_tabtool_id);
        mViewPager = (ViewPager) mView.findViewById(R.id.wz_vp_view);
        mFragmentArry = new ArrayList<>();
        String[] typeName = new String[mData.size()];
        for (int i = 0; i < mData.size(); i++) {
            JxNewsMainWzPageItemFragment mWzPageItemFragment = new JxNewsMainWzPageItemFragment();
            mWzPageItemFragment.setTypeView(mData.get(i).getID());
            typeName[i] = mData.get(i).getName();
            mFragmentArry.add(mWzPageItemFragment);
        }
        mNewsFragmentStatePagerAdapter = new NewsFragmentStatePagerAdapter(getChildFragmentManager(), mFragmentArry);
        //为ViewPage添加适配器
        mViewPager.setAdapter(mNewsFragmentStatePagerAdapter);
        mCommTabLayout.setViewPager(mViewPager, typeName);
        // A limit equal to the page count keeps every city page alive once it has been created.
        mViewPager.setOffscreenPageLimit(mData.size());
        // Pages load lazily: each selection calls that page's initRequest.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((BaseFragment) mFragmentArry.get(position)).initRequest();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The starting page is loaded explicitly right after its tab is selected, instead of
        // waiting for a page-change callback.
        mCommTabLayout.setCurrentTab(pos);
        ((BaseFragment) mFragmentArry.get(pos)).initRequest();
    }

    @Override
    protected void emptyLayoutClick() {
        // Resetting isFirst lets initRequest fetch the city list again after an empty or failed
        // load.
        isFirst = false;
        initRequest();
        super.emptyLayoutClick();
    }

    /**
     * @Title: getWzCity
     * @Description: 获取城市列表
     */
    private void getWzCity() {
        AppRequest<List<WzPoliticsCityBean>> request = new AppRequest<>(HttpUrls.Politics + "/city");
        request.setTypeToke(new TypeToken<List<WzPoliticsCityBean>>() {
        });
        request(26, request, this);
    }

    @Override
    public void onSucceed(int what, Response<List<WzPoliticsCityBean>> response) {
        // Any successful response, even an empty list, marks the fragment as loaded; a null or
        // empty list shows state 1 instead of tabs.
        isFirst = true;
        super.onSucceed(what, response);
        if (response.get() != null && response.get().size() > 0) {
            isVisableView(0);
            initTab(response.get());
            // The cache is opened, written under "wz_city" and closed again on every non-empty
            // response.
            DiskCacheManager.getInstance().open(getActivity());
            DiskCacheManager.getInstance().put("wz_city", (ArrayList) response.get());
            DiskCacheManager.getInstance().close();
        } else {
            isVisableView(1);
        }
    }

    @Override
    public void onFailed(int what, Response<List<WzPoliticsCityBean>> response) {
        // A failure shows state 2 and leaves isFirst false, so the next initRequest tries again.
        isVisableView(2);
        super.onFailed(what, response);
    }
}
