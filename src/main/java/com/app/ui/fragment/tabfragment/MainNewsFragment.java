/*
 * Builds the main news tab strip from a navigation list fetched from the server, and falls back to
 * a disk-cached copy when the request fails. getGroupData hands the list to getGroupString. That
 * method replaces the tab titles, records which index holds each special group type and maps every
 * type to its page index. initFragment then creates one page fragment per group and binds the
 * ViewPager and SlidingTabLayout. The "postion" intent extra carries a group type that mHashMap
 * turns into a page to open, both when the pages are built and from onNewIntent. The fragment also
 * listens on EventBus for city-change events and stores or offers the new city.
 */
package com.app.ui.fragment.tabfragment;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.app.ThisAppApplication;
import com.app.bean.column.NewsMultiGroupBean;
import com.app.bean.update.AppUpdateBean;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.channel.JxNewsChannelActivity;
import com.app.ui.fragment.BaseFragment;
import com.app.ui.fragment.main.JxNewsMainActivityFragment;
import com.app.ui.fragment.main.JxNewsMainBbsItemFragment;
import com.app.ui.fragment.main.JxNewsMainItemFragment;
import com.app.ui.fragment.main.JxNewsMainItemMultiFragment;
import com.app.ui.fragment.main.JxNewsMainLiveFragment;
import com.app.ui.fragment.main.JxNewsMainWzItemFragment;
import com.app.ui.fragment.main.JxNewsProgessWebFragment;
import com.app.ui.fragment.main.NewsFragmentStatePagerAdapter;
import com.app.utils.AppConstant;
import com.app.utils.diskcache.cachemanager.DiskCacheManager;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainNewsFragment extends BaseFragment<AppUpdateBean> {
    private NewsFragmentStatePagerAdapter mNewsFragmentStatePagerAdapter;
    private SlidingTabLayout mTabLayout;
    private ViewPager mMainPager;
    /**
     * Default titles; getGroupString replaces the whole array with the server titles before
     * initFragment runs, and initFragment loops over this array's length while indexing the group
     * list.
     */
    private String[] titles=new String[]{"头条","热点","问政","论坛","活动","视频","锐评"};
    private ArrayList<Fragment> mItemFragment;
    /**
     * Page indexes of groups with special types, set in getGroupString; -1 means no group of that
     * type was seen, so no loop index ever matches it.
     */
    private int mWzPosition=-1;
    private int mLtPositon=-1;
    private int mLivePosition=-1;
    private int mActivityPosition=-1;
    private int mRpPosition=-1;
    private int mHotPosition=-1;
    private int mLinePosition=-1;
    /**
     * Maps each group type to its page index; when types repeat, the later index overwrites the
     * earlier one. The map is not cleared between loads.
     */
    private HashMap<Integer, Integer> mHashMap = new HashMap<>();
    public MainNewsFragment(){
        noConstructor(R.layout.jxnews_main_layout);
    }
    @Override
    protected void init() {
        // Registered here and unregistered in onDestroy, so city events reach onEventMainThread
        // only while the fragment exists.
        EventBus.getDefault().register(this);
        mTabLayout=(SlidingTabLayout)mView.findViewById(R.id.main_tabtool_id);
        mMainPager=(ViewPager)mView.findViewById(R.id.main_viewpager_id);
        mView.findViewById(R.id.main_channel_click_id).setOnClickListener(v -> startMyActivity(JxNewsChannelActivity.class));
        // The tabs are built only once the navigation request answers; until then the pager has no
        // adapter.
        getGroupData();
    }


    /**
     * Opens the page for the group type in the "postion" extra. For example, extra 6 with mHashMap
     * {6:1} selects page 1. A type missing from the map makes get return null; unboxing it throws,
     * the catch absorbs it, and the current page stays.
     */
    public void onNewIntent(){
        int type=getActivity().getIntent().getIntExtra("postion",-1);
        if(type!=-1){
            getActivity().getIntent().putExtra("postion",type);
            try{
                int pos = mHashMap.get(type);
                mMainPager.setCurrentItem(pos);
            }catch (Exception e){}
        }
    }
    /**
     * Chooses a fragment class per index. The special positions come first, in the order live,
     * bbs, Wz, activity. Next, a group of type 1 becomes a web page that loads its param.
     * Otherwise a non-empty items list gives a multi-group page, and an empty one gives a plain
     * list page keyed by param, with view type 1, 2 or 3 at the hot, Rp and line positions.
     * Example: types [1, 6, 21] give web, live, then a list page with view type 1.
     */
    private void initFragment(List<NewsMultiGroupBean> data){
        // The list is refilled in place, so on reloads it is the same instance that was handed to
        // the adapter on the first build.
        if(mItemFragment!=null){
            mItemFragment.clear();
        }else{
            mItemFragment=new ArrayList<>();
        }
        for(int i=0;i<titles.length;i++){
            BaseFragment item=null;
            boolean isLive=i==mLivePosition;
            boolean isBbs=i==mLtPositon;
            boolean isWz=i==mWzPosition;
            boolean isActivity=i==mActivityPosition;
            boolean isWeb=data.get(i).getType()==1;
            if(isLive){
                item=new JxNewsMainLiveFragment();
            }else if(isBbs){
                item=new JxNewsMainBbsItemFragment();
            }else if(isWz){
                item=new JxNewsMainWzItemFragment();
            }else if(isActivity){
                item=new JxNewsMainActivityFragment();
            }else if(isWeb){
                item=new JxNewsProgessWebFragment();
                ((JxNewsProgessWebFragment)item).setUrl(data.get(i).getParam());
            }else{
                List<NewsMultiGroupBean> items = data.get(i).getItems();
                if(items!=null&&items.size()!=0){
                    item=new JxNewsMainItemMultiFragment();
                    ((JxNewsMainItemMultiFragment)item).setGroupItemsData(items);
                }else{
                    item=new JxNewsMainItemFragment();
                    ((JxNewsMainItemFragment)item).setNewsType(data.get(i).getParam());
                    if(i==mHotPosition){
                        ((JxNewsMainItemFragment)item).setViewType(1);
                    }else if(i==mRpPosition){
                        ((JxNewsMainItemFragment)item).setViewType(2);
                    }else if(i==mLinePosition){
                        ((JxNewsMainItemFragment)item).setViewType(3);
                    }
                }
            }
            mItemFragment.add(item);
        }
        // The adapter is created only on the first build; later loads just notify it that the
        // refilled list changed.
        if(mNewsFragmentStatePagerAdapter==null){
            mNewsFragmentStatePagerAdapter=new NewsFragmentStatePagerAdapter(getChildFragmentManager(),mItemFragment);
            mMainPager.setAdapter(mNewsFragmentStatePagerAdapter);
        }else{
            mNewsFragmentStatePagerAdapter.notifyDataSetChanged();
        }
        // Keeps every page alive once it is created, so switching tabs does not recreate them.
        mMainPager.setOffscreenPageLimit(data.size());
        mMainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Pause the live tab's videos when another page is selected
                try{
                    // Falls back to index 5 when no live group exists. A missing index or a page
                    // that is not a live fragment throws, and the catch discards it so the
                    // selected page still gets initRequest.
                    int pos=5;
                    if( mLivePosition!=-1){
                        pos=mLivePosition;
                    }
                    if(position!=pos){
                        if(mItemFragment.get(pos)!=null){
                            ((JxNewsMainLiveFragment)mItemFragment.get(pos)).pauseReleaseAllVideos();
                        }
                    }
                }catch (Exception e){}
                ((BaseFragment)mItemFragment.get(position)).initRequest();
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTabLayout.setViewPageAnimation(false);
        mTabLayout.setViewPager(mMainPager,titles);
        // Opens the page for the type in the "postion" extra, but only if that type exists among
        // the loaded groups.
        int type=getActivity().getIntent().getIntExtra("postion",-1);
        if(mHashMap.containsKey(type)){
            type=mHashMap.get(type);
            mMainPager.setCurrentItem(type);
        }
        // After 500 ms, starts loading the first visible page: the one for the extra's type, or
        // page 0 otherwise.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the work if the fragment was detached during the delay.
                if(getActivity()==null) return;
                int type=getActivity().getIntent().getIntExtra("postion",-1);
                if(mHashMap.containsKey(type)){
                    type=mHashMap.get(type);
                }else{
                    type=0;
                }
                ((BaseFragment)mItemFragment.get(type)).initRequest();
            }
        }, 500);
    }

    /**
     * EventBus delivers this on the main thread, and nothing happens while the activity is
     * finishing. While getFirstLocation is false the city is saved silently; the flag is then set
     * to true, so each later event asks the user through changeCityAlert instead.
     */
    public void onEventMainThread(AppConstant data) {
        if(data.type==AppConstant.EVENT_CHANGE_CITY){
            if(!getActivity().isFinishing()){
                if(SharedPreferencesUtil.getInstance().getFirstLocation()){
                    changeCityAlert((String)data.getObj());
                }else{
                    SharedPreferencesUtil.getInstance().setCityName(ThisAppApplication.mAppArea);
                    SharedPreferencesUtil.getInstance().setCityId((String)data.getObj());
                }
                SharedPreferencesUtil.getInstance().setFirstLoaction(true);
            }
        }
    }
    /**
     * Only the negative button stores the area name and the given city id; the positive button
     * just dismisses the dialog.
     */
    private void changeCityAlert(final String code){
        AlertDialog.Builder dialog=new AlertDialog.Builder(getActivity());
        dialog.setMessage("当前城市"+ThisAppApplication.mAppArea+",是否需要切换城市！");
        dialog.setNegativeButton("切换", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SharedPreferencesUtil.getInstance().setCityName(ThisAppApplication.mAppArea);
                SharedPreferencesUtil.getInstance().setCityId(code);
            }
        });
        dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * On success the fetched list is written to the disk cache under "_group", and on failure that
     * key is read back, so a start without network shows the last fetched tabs. Each cache access
     * is wrapped in open and close, and both paths end in getGroupString.
     */
    private void getGroupData(){
        AppRequest<List<NewsMultiGroupBean>> req = new AppRequest<>(HttpUrls.PRIMARY_URL + "/Navigation");
        req.setTypeToke(new TypeToken<List<NewsMultiGroupBean>>(){});
        request(0, req, new HttpListener<List<NewsMultiGroupBean>>() {
            @Override
            public void onSucceed(int what, Response<List<NewsMultiGroupBean>> response) {
                DiskCacheManager.getInstance().open(getActivity());
                DiskCacheManager.getInstance().put("_group",  (ArrayList<NewsMultiGroupBean>)response.get());
                DiskCacheManager.getInstance().close();
                getGroupString(response.get());
            }
            @Override
            public void onFailed(int what, Response<List<NewsMultiGroupBean>> response) {
                DiskCacheManager.getInstance().open(getActivity());
                List<NewsMultiGroupBean> data =(List<NewsMultiGroupBean>)DiskCacheManager.getInstance().getAsSerializable("_group");
                DiskCacheManager.getInstance().close();
                getGroupString(data);
            }
        });
    }
    /**
     * A null or empty list returns early and leaves the tabs unbuilt, which is what happens when
     * the request fails and nothing is cached.
     */
    private void getGroupString(List<NewsMultiGroupBean> data){
        if(data==null||data.size()==0){
            return;
        }
        titles=new String[data.size()];
        for(int i=0;i<data.size();i++){
            titles[i]=data.get(i).getTitle();
            int type=data.get(i).getType();
            if(type==5)
                mWzPosition=i;
            if(type==4)
                mLtPositon=i;
            if(type==6)
                mLivePosition=i;
            if(type==3)
                mActivityPosition=i;
            if(type==22)
                mRpPosition=i;
            if(type==21)
                mHotPosition=i;
            if(type==23)
                mLinePosition=i;
            // Example: types [1, 6, 21] give mLivePosition 1, mHotPosition 2 and the map {1:0,
            // 6:1, 21:2}.
            mHashMap.put(type,i);
        }
        initFragment(data);
    }
}
