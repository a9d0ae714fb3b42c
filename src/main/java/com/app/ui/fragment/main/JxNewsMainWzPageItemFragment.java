/*
 * Shows one city's list, loaded page by page from a Politics URL built from the city ID given to
 * setTypeView and the current page index. On first load, initRequest turns on the refresh
 * indicator, waiting 500 ms if the view is not built yet. requestData shows the cached page for
 * its URL when the list is nearly empty, then fetches that page. Tapping an item opens
 * WzDetailActivty with the item's ID and marks the item read. Two EventBus events are handled: a
 * city change refreshes the list and EVENT_CONVE_CHANGE redraws it. The fragment registers with
 * EventBus in init and unregisters in onDestroy.
 */
package com.app.ui.fragment.main;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.app.bean.wz.WzListBean;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.wz.WzDetailActivty;
import com.app.ui.adapter.BaseAdapter;
import com.app.ui.adapter.main.JxNewsWzColumnAdapter;
import com.app.ui.fragment.RecyclerViewBaseRefreshFragment;
import com.app.utils.AppConstant;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @ClassName: JxNewsMainWzPageItemFragment
 */
public class JxNewsMainWzPageItemFragment extends RecyclerViewBaseRefreshFragment<WzListBean> {

    /**
     * JxNewsMainWzItemFragment sets this before the page is shown; it stays 0 until then.
     */
    private int mTypeView;//加载WzColumn信息的位置标识

    /**
     * @param mTypeView
     * @Title: setTypeView
     * @Description: 设置加载WzColumn信息的位置标识
     */
    public void setTypeView(int mTypeView) {
        this.mTypeView = mTypeView;
    }

    @Override
    public String getmTitle() {
        // The title comes from the stored city name, not from this page's own city ID.
        return SharedPreferencesUtil.getInstance().getWzCityName();
    }

    public JxNewsMainWzPageItemFragment() {
        noConstructor(R.layout.include_recycler_refresh_layout);
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        mSuperBaseAdapter = new JxNewsWzColumnAdapter(getActivity());
        super.init();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * @Title: initRequest
     * @Description: 第一次加载JxNewsMainWzPageItemFragment Fragment
     */
    @Override
    public void initRequest() {
        if (!isFirst) {
            isVisableView(0);
            // If init has not yet found the RecyclerView, refreshing is switched on after 500 ms,
            // and super.initRequest is skipped for this call.
            if (mRecyclerView == null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.setRefreshing(true);
                    }
                }, 500);
                return;
            }
            mRecyclerView.setRefreshing(true);
        }
        super.initRequest();
    }

    @Override
    protected void emptyLayoutClick() {
        requestData();
        isVisableView(3);
        super.emptyLayoutClick();
    }

    @Override
    protected void requestData() {
        // Example: city ID 5 on page 2 gives HttpUrls.Politics + "/5/2".
        String url = HttpUrls.Politics + "/" + mTypeView + "/" + pageIndex;
        int count = mSuperBaseAdapter.getItemCount();
        // The cache is shown when the adapter holds zero or one item, before the network request
        // for the same URL.
        if (count == 0 || count == 1) {
            mSuperBaseAdapter.addData(getCache(url));
        }
        AppRequest<List<WzListBean>> request = new AppRequest<>(url, RequestMethod.GET);
        request.setTypeToke(new TypeToken<List<WzListBean>>() {
        });
        request(HttpUrls.Req_WzList, request, this, true, false);
    }

    @Override
    public void onItemClick(View view, WzListBean object, int position) {
        Intent in = new Intent();
        in.putExtra("id", object.getID());
        startMyActivity(in, WzDetailActivty.class);
        ((BaseAdapter) mSuperBaseAdapter).writeItemRead("_WZ_Read", object.getID());
        super.onItemClick(view, object, position);
    }

    public void onEventMainThread(AppConstant event) {
        // A city change only restarts the refresh indicator; EVENT_CONVE_CHANGE redraws the
        // existing rows without fetching.
        if (event.type == AppConstant.EVENT_WZ_CHANGE_CITY) {
            mRecyclerView.setRefreshing(true);
            return;
        }
        switch (event.type) {
            case AppConstant.EVENT_CONVE_CHANGE:
                mSuperBaseAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in init so the bus stops delivering events to this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
