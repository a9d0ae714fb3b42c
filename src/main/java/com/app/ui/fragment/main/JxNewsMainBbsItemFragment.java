/*
 * Loads the forum city list once, then builds a ViewPager with a sliding tab strip holding one
 * forum page per city, and selects the tab matching the saved forum city name. initRequest starts
 * the load on first show. onSucceed marks it done, builds the tabs and writes the list to the disk
 * cache under a fixed key. An empty or failed response switches the placeholder view instead. Each
 * page starts loading only when it becomes the selected page, through its initRequest. A
 * city-change event on the EventBus, registered in init and unregistered in onDestroy, moves to
 * the saved city's tab and tells the current page to reload.
 */
package com.app.ui.fragment.main;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.app.bean.wz.WzPoliticsCityBean;
import com.app.http.HttpUrls;
import com.app.theme.SkinManager;
import com.app.ui.activity.AppRequest;
import com.app.ui.fragment.BaseFragment;
import com.app.utils.AppConstant;
import com.app.utils.diskcache.cachemanager.DiskCacheManager;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 论坛
 */
public class JxNewsMainBbsItemFragment extends BaseFragment<List<WzPoliticsCityBean>> {

    private SlidingTabLayout mCommTabLayout;
    private ViewPager mViewPager;
    /**
     * Page fragments in tab order. The same indices line up with mCitys and the tab titles.
     */
    private ArrayList<Fragment> mFragmentArry;
    private NewsFragmentStatePagerAdapter mNewsFragmentStatePagerAdapter;
    /**
     * Index last reported by onPageSelected. The city-change handler reads it to find which page
     * to reload.
     */
    private int mCurrentPosition;
    private List<WzPoliticsCityBean> mCitys;

    public JxNewsMainBbsItemFragment() {
        super.noConstructor(R.layout.jxnews_column_wz_item_layout);
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void initRequest() {
        SkinManager.getInstance().injectSkin(mView.findViewById(R.id.bbs_root_id));
        if (!isFirst) {
            isVisableView(3);
            getBbsCity();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the support Fragment's private child fragment manager by reflection, so
        // getChildFragmentManager creates a fresh one the next time it is called. A missing field
        // or access failure is rethrown as an unchecked exception.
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


    /**
     * init
     */
    private void initTab(List<WzPoliticsCityBean> data) {
        mCitys=data;
        int pos=0;
        String city= SharedPreferencesUtil.getInstance().getBbsCityName();
        // Scans every city and keeps the last one whose name contains the saved city name. With no
        // match, the first tab (index 0) is used.
        for(int i=0;i<data.size();i++){
            if(data.get(i).getName().contains(city)){
                pos=i;
            }
        }
        mCommTabLayout = (SlidingTabLayout) mView.findViewById(R.id.wz_tabtool_id);
        mViewPager = (ViewPager) mView.findViewById(R.id.wz_vp_view);

        mFragmentArry = new ArrayList<>();
        String[] titles = new String[data.size()];
        for(int i=0;i<data.size();i++){
            JxNewsMainBbsPageItemFragment item=new JxNewsMainBbsPageItemFragment();
            // Titles drop the literal prefix "城市·" from the city name, while each page gets the
            // city's numeric ID as its forum type.
            titles[i] =  data.get(i).getName().replace("城市·","");
            item.setType(data.get(i).getID());
            mFragmentArry.add(item);
        }
        mNewsFragmentStatePagerAdapter = new NewsFragmentStatePagerAdapter(getChildFragmentManager(), mFragmentArry);
        mViewPager.setAdapter(mNewsFragmentStatePagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((BaseFragment)mFragmentArry.get(position)).initRequest();
                mCurrentPosition=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps every city page alive off-screen, so swiping between cities does not destroy and
        // recreate them.
        mViewPager.setOffscreenPageLimit(titles.length);
        mCommTabLayout.setViewPager(mViewPager, titles);
        // The starting page is started directly, because onPageSelected does not fire for page 0,
        // which is already current.
        mCommTabLayout.setCurrentTab(pos);
        ((BaseFragment)mFragmentArry.get(pos)).initRequest();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(AppConstant event){
        // Ignored until the tabs exist. The loop selects the tab whose ID equals the saved city
        // id, then the page at mCurrentPosition is told to reload.
        if(event.type==AppConstant.EVENT_BBS_CHANGE_CITY&&mFragmentArry!=null){
            for(int i=0;i<mCitys.size();i++){
                if(mCitys.get(i).getID()==SharedPreferencesUtil.getInstance().getBbsCityId()){
                    mCommTabLayout.setCurrentTab(i);
                }
            }
            ((JxNewsMainBbsPageItemFragment)mFragmentArry.get(mCurrentPosition)).changeCity();
        }
    }

    /***
     * 获取城市
     */
    private void getBbsCity() {
        AppRequest<List<WzPoliticsCityBean>> request = new AppRequest<>(HttpUrls.BBS+"/Forum");
        request.setTypeToke(new TypeToken<List<WzPoliticsCityBean>>() {
        });
        request(HttpUrls.Req_BBS, request, this);
    }

    @Override
    public void onSucceed(int what, Response<List<WzPoliticsCityBean>> response) {
        // Set before anything else, so later initRequest calls never fetch the city list again,
        // even when the response is empty.
        isFirst=true;
        super.onSucceed(what, response);
        if(response.get()!=null&&response.get().size()>0){
            isVisableView(0);
            initTab(response.get());
            /*** 数据缓存 */
            DiskCacheManager.getInstance().open(getActivity());
            DiskCacheManager.getInstance().put("bbs_city", (ArrayList) response.get());
            DiskCacheManager.getInstance().close();
        }else{
           isVisableView(1);
        }


    }

    @Override
    public void onFailed(int what, Response<List<WzPoliticsCityBean>> response) {
        isVisableView(2);
        super.onFailed(what, response);
    }
}
