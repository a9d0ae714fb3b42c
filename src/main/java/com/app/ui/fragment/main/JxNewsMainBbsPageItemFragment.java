/*
 * Shows one forum board's posts as a refreshable vertical list; the board is the numeric type the
 * parent sets before the fragment is shown. Each refresh requests the banner ads and then runs the
 * base refresh. requestData builds a paged URL from mType and pageIndex and, before the first
 * load, shows cached rows for that URL. Opening a post records it as read in the adapter, and an
 * EventBus event makes the adapter redraw its rows.
 */
package com.app.ui.fragment.main;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.app.bean.ad.AppAdvertBean;
import com.app.bean.bbs.BBsFormListBean;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.bbs.BBsDetailActivity;
import com.app.ui.adapter.BaseAdapter;
import com.app.ui.adapter.main.JxNewsBbsColumnAdapter;
import com.app.ui.fragment.RecyclerViewBaseRefreshFragment;
import com.app.utils.AppConstant;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 论坛
 */
public class JxNewsMainBbsPageItemFragment extends RecyclerViewBaseRefreshFragment<BBsFormListBean> {

    /**
     * Must be set before the first request, because mType is read only when the URL is built. It
     * stays 0 if never set.
     */
    public void setType(int mType) {
        this.mType = mType;
    }

    private int mType;//类型

    public JxNewsMainBbsPageItemFragment() {
        this.noConstructor(R.layout.include_recycler_refresh_layout);
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        mSuperBaseAdapter=new JxNewsBbsColumnAdapter(getActivity());
        super.init();
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

    }

    @Override
    protected void emptyLayoutClick() {
        // Retry goes through onRefresh, so the banner request is sent again along with the base
        // refresh.
        onRefresh();
        isVisableView(3);
        super.emptyLayoutClick();
    }

    @Override
    public void initRequest() {
        if (!isFirst) {
            isVisableView(0);
            if(mRecyclerView==null){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.setRefreshing(true);
                    }
                },500);
            }else{
                mRecyclerView.setRefreshing(true);
            }
        }
    }


    /**
     * Called by the parent host after the saved city changes. Unlike initRequest, it ignores
     * isFirst and expects the list view to be bound already.
     */
    public void changeCity(){
        isVisableView(0);
        mRecyclerView.setRefreshing(true);
    }

    @Override
    public void onItemClick(View view, BBsFormListBean item, int position) {
        Intent in=new Intent();
        in.putExtra("id",item.getID());
        startMyActivity(in, BBsDetailActivity.class);
        ((BaseAdapter)mSuperBaseAdapter).writeItemRead("_BBs_Read",item.getID());
        super.onItemClick(view, item, position);

    }


    @Override
    protected void requestData() {
        String url=HttpUrls.BBS+"?forumID="+mType+"&t=1&page="+pageIndex;
        // Cache filling happens only before the first successful load, and only while the list
        // holds at most one item. A count of 1 is treated the same as empty.
        if(!isFirst){
            int count=mSuperBaseAdapter.getItemCount();
            if(count==0||count==1){
                mSuperBaseAdapter.addData(getCache(url));
            }
        }
        AppRequest<List<BBsFormListBean>> request=new AppRequest<>(url, RequestMethod.GET);
        request.setTypeToke(new TypeToken<List<BBsFormListBean>>() {
        });
        request(HttpUrls.Req_BBSFORM,request,this);
    }

    /**
     * top banner
     */
    private void getTopBanner(){
        AppRequest<List<AppAdvertBean>> request=new AppRequest<>(HttpUrls.Ad+"BBsBanner",RequestMethod.GET);
        request.setTypeToke(new TypeToken<List<AppAdvertBean>>() {
        });
        request(HttpUrls.Req_BBSBANNER, request, new HttpListener<List<AppAdvertBean>>() {
            @Override
            public void onSucceed(int what, Response<List<AppAdvertBean>> response) {
                List<AppAdvertBean> banner=response.get();
                // A missing or empty banner list is skipped, and a failed banner request is
                // ignored, so the post list is unaffected either way.
                if(banner!=null&&banner.size()>0){
                    addTopPager(banner);
                }
            }

            @Override
            public void onFailed(int what, Response<List<AppAdvertBean>> response) {

            }
        });

    }

    @Override
    public void onRefresh() {
        getTopBanner();
        super.onRefresh();
    }
    /**
     * Redraws the existing rows on EVENT_CONVE_CHANGE without fetching data again.
     */
    public void onEventMainThread(AppConstant event){
        if(event.type==AppConstant.EVENT_CONVE_CHANGE){
            mSuperBaseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
