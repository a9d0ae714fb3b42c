/*
 * Base for list screens built on a SuperRecyclerView with pull-to-refresh and load-more. Pulling
 * down resets pageIndex to 1 and pulling up increments it, and both call requestData. onSucceed
 * then either replaces or appends the returned page and switches load-more on or off, depending on
 * the page size.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.csh.pullrecycleview.recycleview.SuperRecyclerView;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * 包含下拉刷新和上拉加载的Activity
 */
public abstract class RecyclerViewBaseRefreshActivity<T> extends BaseRefreshActivity<T>
        implements SuperRecyclerView.LoadingListener, SuperBaseAdapter.OnItemClickListener<T> {
    protected SuperRecyclerView mRecyclerView;
    protected SuperBaseAdapter<T> mSuperBaseAdapter;

    @Override
    protected void onActivityCreate(Bundle bundle) {
        // A subclass must assign mSuperBaseAdapter before this runs, because the item-click
        // listener is attached to it unconditionally.
        mRecyclerView = findView(R.id.view_holder);
        if (mSuperBaseAdapter != null) {
            mRecyclerView.setAdapter(mSuperBaseAdapter);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setRefreshEnabled(true);
            mRecyclerView.setLoadMoreEnabled(true);
            mRecyclerView.setLoadingListener(this);
            mRecyclerView.setRefreshProgressStyle(22);
            mRecyclerView.setLoadingMoreProgressStyle(0);
            mRecyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
            mSuperBaseAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // A refresh always restarts from page 1, and isRefresh makes onSucceed clear the existing
        // rows first.
        pageIndex = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        pageIndex++;
        requestData();
    }

    @Override
    public void onItemClick(View view, T t, int position) {
    }

    @Override
    public void onSucceed(int what, Response<List<T>> response) {
        mRecyclerView.completeLoadMore();
        mRecyclerView.completeRefresh();
        List<T> data = response.get();
        // On a refresh, isVisableView gets 0 when rows came back and 1 when the result is empty or
        // null.
        if (isRefresh) {
            if (data != null && data.size() > 0) {
                isVisableView(0);
            } else {
                isVisableView(1);
            }
        }

        if (data != null) {
            if (data.size() > 0) {
                if (isRefresh) {
                    mSuperBaseAdapter.clearAll();
                }
                // After a non-empty page has been handled, the flag goes back to true, so it stays
                // false only until the next onLoadMore sets it again.
                isRefresh = true;
                List<T> ls = data;
                // A page shorter than pageSize is taken as the last one. The 10-item check counts
                // the rows before this page is added: for example, a refresh that returns 4 rows
                // clears the adapter, the count is 0, which is below 10, and load-more is turned
                // off.
                if (ls.size() < pageSize) {
                    mRecyclerView.setNoMore(true);
                    if(mSuperBaseAdapter.getItemCount() < 10){
                        mRecyclerView.setLoadMoreEnabled(false);
                    }
                } else {
                   mRecyclerView.setNoMore(false);
                    mRecyclerView.setLoadMoreEnabled(true);
                }
                mSuperBaseAdapter.addData(ls);
            }else{
                // An empty page ends paging in the same way. A null list changes neither the rows
                // nor the load-more state.
                mRecyclerView.setNoMore(true);
                if(mSuperBaseAdapter.getItemCount() < 10){
                    mRecyclerView.setLoadMoreEnabled(false);
                }
            }
        }
        super.onSucceed(what, response);
    }


}
