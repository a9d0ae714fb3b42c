/*
 * Shows two four-column grids of city entries and closes the screen when one is picked. The first
 * grid is filled by parsing the JSON in AppConstant.WZ_CITY with Gson, and tapping one of its
 * cities only finishes the activity. The second grid is filled from the list cached under
 * "bbs_city" in DiskCacheManager. Tapping one of its cities saves that city's ID and name to
 * SharedPreferencesUtil, posts an EVENT_BBS_CHANGE_CITY event on the default EventBus, then
 * finishes. The activity itself is the span-size lookup for both adapters.
 */
package com.app.ui.activity.channel;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.app.ThisAppApplication;
import com.app.bean.wz.WzPoliticsCityBean;
import com.app.theme.SkinManager;
import com.app.ui.activity.BaseActivity;
import com.app.ui.adapter.channel.NewsChannelAdapter;
import com.app.utils.AppConstant;
import com.app.utils.diskcache.cachemanager.DiskCacheManager;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.csh.pullrecycleview.recycleview.SuperRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 频道管理类
 * 
 * @ClassName: JxNewsChannelActivity 
 *
 */
public class JxNewsChannelActivity extends BaseActivity<WzPoliticsCityBean> implements SuperBaseAdapter.SpanSizeLookup{

    /** wz binding **/
    private SuperRecyclerView mRecyclerViewWz;
    private NewsChannelAdapter mWzNewsChannelAdapter;
    
    /** lt bbs binding **/
    private SuperRecyclerView mRecyclerViewLt;
    private NewsChannelAdapter mLtNewsChannelAdapter;
    
    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        initWzCity();
        initBbsCity();
    }
    
    /**
     * 初始化网首城市
     * 
     * @Return void
     */
    private void initWzCity() {
        mRecyclerViewWz = findView(R.id.wz_channel_reccycler_id);
        mRecyclerViewWz.setRefreshEnabled(false);
        mWzNewsChannelAdapter = new NewsChannelAdapter(this);
        mWzNewsChannelAdapter.setSpanSizeLookup(this);
        // Four columns, together with getSpanSize returning 1, put four cities on each row; for
        // example, 10 cities fill rows of 4, 4 and 2.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mRecyclerViewWz.setLayoutManager(manager);
        mRecyclerViewWz.setAdapter(mWzNewsChannelAdapter);
        // The anonymous TypeToken subclass keeps the generic List<WzPoliticsCityBean> type, so
        // Gson builds bean objects rather than untyped maps.
        List<WzPoliticsCityBean> ls = ThisAppApplication.getGson().fromJson(AppConstant.WZ_CITY, new TypeToken<List<WzPoliticsCityBean>>() {
        }.getType());
        mWzNewsChannelAdapter.addData(ls);
        
        mWzNewsChannelAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener<WzPoliticsCityBean>() {

            @Override
            public void onItemClick(View view, WzPoliticsCityBean item, int position) {
                JxNewsChannelActivity.this.finish();
            }

        });
    }

    private void initBbsCity() {
        mRecyclerViewLt = findView(R.id.lt_channel_reccycler_id);
        mRecyclerViewLt.setRefreshEnabled(false);
        mLtNewsChannelAdapter = new NewsChannelAdapter(this);
        // Only this second adapter is given type 1; the first grid's adapter keeps whatever type
        // it starts with.
        mLtNewsChannelAdapter.setType(1);
        mLtNewsChannelAdapter.setSpanSizeLookup(this);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mRecyclerViewLt.setLayoutManager(manager);
        mRecyclerViewLt.setAdapter(mLtNewsChannelAdapter);
        mLtNewsChannelAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener<WzPoliticsCityBean>() {

            @Override
            public void onItemClick(View view, WzPoliticsCityBean item, int position) {
               // The clicked city is read from the adapter's mData by position. Its ID and name
               // are stored before the event is posted, so both values are already saved when
               // EVENT_BBS_CHANGE_CITY goes out.
               SharedPreferencesUtil.getInstance().setBbsCityId(mLtNewsChannelAdapter.mData.get(position).getID());
               SharedPreferencesUtil.getInstance().setBbsCityName(mLtNewsChannelAdapter.mData.get(position).getName());
               EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_BBS_CHANGE_CITY));
               JxNewsChannelActivity.this.finish();
            }
        });
        // The cache is opened just for this one read and closed again before the list reaches the
        // adapter. The stored object is cast to the list type without a check.
        DiskCacheManager dm = DiskCacheManager.getInstance();
        dm.open(this);
        List<WzPoliticsCityBean> ls = (List<WzPoliticsCityBean>) dm.getAsSerializable("bbs_city");
        dm.close();
        mLtNewsChannelAdapter.addData(ls);
    }
    
    @Override
    protected int getActivitylayout() { 
        return R.layout.jxnews_channel_main_layout;
    }

    @Override
    protected String getTitleText() {
        return "频道管理";
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the base teardown and removes this activity from SkinManager.
		SkinManager.getInstance().unregister(this);
	}

	@Override
    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
        // Each item in either grid takes exactly one of the four columns.
        return 1;
    }

}
