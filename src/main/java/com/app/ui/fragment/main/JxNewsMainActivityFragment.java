/*
 * Shows a vertical, refreshable list of activity items fetched page by page over HTTP, first
 * filling an empty adapter from the cached response for the same URL. The base refresh fragment
 * drives the flow. init installs the adapter and layout manager. initRequest starts the refresh on
 * first show. requestData builds the page URL and sends the request with this fragment as its
 * listener. Tapping an item opens a detail or vote screen chosen by the item's type, passing the
 * item's id.
 */
package com.app.ui.fragment.main;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.app.bean.activity.ActivityListBean;
import com.app.http.HttpUrls;
import com.app.theme.SkinManager;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.activity.tourism.ActivityTourismDetailActivity;
import com.app.ui.activity.activity.vote.ActivityVoteActivity;
import com.app.ui.adapter.main.JxNewsActivityColumnAdapter;
import com.app.ui.fragment.RecyclerViewBaseRefreshFragment;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;

import java.util.List;

/**
 * 活动
 */
public class JxNewsMainActivityFragment extends RecyclerViewBaseRefreshFragment<ActivityListBean>{

    public JxNewsMainActivityFragment() {
        super.noConstructor(R.layout.activity_fragment_layout);
    }


    @Override
    protected void init() {
        // Assigned before super.init runs, so any base setup that reads mSuperBaseAdapter already
        // sees this adapter.
        mSuperBaseAdapter=new JxNewsActivityColumnAdapter(getActivity());
        super.init();
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

    }


    @Override
    protected void requestData() {
        String url=HttpUrls.Special+getCurrentPage(0);
        int count=mSuperBaseAdapter.getItemCount();
        // Cached rows are added only while the list is empty, so they come before any loaded page
        // and are not added again on later pages.
        if(count==0){
            mSuperBaseAdapter.addData(getCache(url));
        }
        AppRequest<List<ActivityListBean>> request=new AppRequest<>(url, RequestMethod.GET);
        request.setTypeToke(new TypeToken<List<ActivityListBean>>() {
        });
        request(HttpUrls.Req_ActivityList, request,this,true,false);
    }

    @Override
    public void initRequest() {
        SkinManager.getInstance().injectSkin(mView.findViewById(R.id.activity_fragment_root_id));
        if (!isFirst) {
            isVisableView(0);
            // If the list view is not bound yet, the refresh is started once after a 500 ms delay
            // instead of immediately.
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

    @Override
    protected void emptyLayoutClick() {
        requestData();
        isVisableView(3);
        super.emptyLayoutClick();
    }

    @Override
    public void onItemClick(View view, ActivityListBean item, int position) {
        Intent in=new Intent();
        in.putExtra("id",item.getID());
        // Type 1 opens the vote screen. Type 0 and every other value fall back to the tourism
        // detail screen, so for example type 2 also opens ActivityTourismDetailActivity.
        if(item.getType()==0){
            startMyActivity(in, ActivityTourismDetailActivity.class);
        }else if(item.getType()==1){
            startMyActivity(in, ActivityVoteActivity.class);
        }else {
            startMyActivity(in, ActivityTourismDetailActivity.class);
        }
        super.onItemClick(view, item, position);

    }
}
