/*
 * Paged list fragment built on a pull-to-refresh frame around a RecyclerViewFinal. Pulling down
 * calls onRefresh and reaching the end calls loadMore; both set isRefresh and pageIndex before
 * requestData. A reply reaches onSucceed, which passes it to success to replace or append rows and
 * to decide whether more pages exist, while onFailed rolls the page index back. The empty layout
 * switches among content, no-data, error and loading only while a refresh is under way. Subclasses
 * must assign mAdapter before init runs, because init hands it to the list.
 */
package com.app.ui.fragment;

import android.view.View;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.app.ui.view.EmptyLayout;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * 说明：刷新基类_RecyclerView
 */
public abstract class ActivityRecyclerViewRefreshFragment<T> extends ActivityBaseFragment<List<T>> implements OnLoadMoreListener {
    protected boolean isCanRefresh = true;
    protected RecyclerViewFinal mListView;
    protected PtrClassicFrameLayout mPtrClassicFrameLayout;
    protected SuperBaseAdapter<T> mAdapter;

    public ActivityRecyclerViewRefreshFragment() {
    }

    /**
     * One-based number of the page being requested; getCurrentPage writes it into the query
     * string.
     */
    protected int pageIndex = 1;

    /**
     * 每页显示多少条
     */
    protected int pageSize = 20;
    /**
     * True for a first load or a pull-down and false for load-more; it decides whether rows are
     * cleared and whether the empty layout changes state.
     */
    protected boolean isRefresh = true;

    @Override
    protected void init() {
        // These lookups replace the ones BaseFragment.onActivityCreated made just before init;
        // here the content view is view_holder_id, which is also the refresh frame, so hiding the
        // content hides the whole frame.
        mEmptyLayout = (EmptyLayout) mView.findViewById(R.id.error_layout);
        mSuccessView = mView.findViewById(R.id.view_holder_id);
        mListView = (RecyclerViewFinal) mView.findViewById(R.id.recyclerview_list_id);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) mView.findViewById(R.id.view_holder_id);
        mListView.setOnLoadMoreListener(this);//加载更多
        // The list receives mAdapter as it stands at this moment, so it has to be assigned
        // earlier.
        mListView.setAdapter(mAdapter);
        mPtrClassicFrameLayout.disableWhenHorizontalMove(true);
        mPtrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrClassicFrameLayout.setOnRefreshListener(new OnDefaultRefreshListener() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
        mPtrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        // The loading state stays up until the first reply arrives.
        isVisableView(3);
    }

    /**
     * item= 点击
     *
     * @param item
     */
    protected void itemClick(T item) {

    }

    @Override
    public View getScrollableView() {
        return null;
    }

    /**
     * 成功
     *
     * @param requestCode
     * @param response
     */
    @Override
    public void onSucceed(int requestCode, Response<List<T>> response) {
        success(response.get());
        super.onSucceed(requestCode, response);
    }

    /**
     * 失败
     *
     * @param requestCode
     * @param response
     */
    @Override
    public void onFailed(int requestCode, Response<List<T>> response) {
        if (isRefresh) {
            isVisableView(2);
        }
        // Undoes the increment made by loadMore so the next attempt asks for the same page; for
        // example, a failure on page 3 resets it to 2, and the next loadMore requests 3 again.
        // Page 1 stays 1.
        pageIndex = pageIndex == 1 ? 1 : pageIndex - 1;
        if (mListView != null) {
            mPtrClassicFrameLayout.onRefreshComplete();
            mListView.onLoadMoreComplete();
        }
        super.onFailed(requestCode, response);
    }

    /**
     * 服务器返回成功
     *
     * @param data
     */
    public void success(List<T> data) {
        // Only a refresh changes the visible state; a load-more page leaves the current screen as
        // it is.
        if (isRefresh) {
            if (data != null && data.size() > 0) {
                isVisableView(0);
            } else {
                isVisableView(1);
            }
        }
        mListView.onLoadMoreComplete();
        mPtrClassicFrameLayout.onRefreshComplete();
        if (data != null) {
            if (data.size() > 0) {
                if (isRefresh) {
                    // On a refresh the old rows are dropped before the new page is added, so the
                    // list shows page 1 alone.
                    mAdapter.clearAll();
                }
                // Set back to true after any non-empty page, so the next reply again clears the
                // rows unless loadMore has set the flag to false first.
                isRefresh = true;
                // With pageSize 20, a full page of 20 rows leaves load-more on, while 7 rows mark
                // the last page and turn it off.
                if (data.size() < pageSize) {
                    mListView.setHasLoadMore(false);
                } else {
                    mListView.setHasLoadMore(true);
                }
                mAdapter.addData(data);
            } else {
                mListView.setHasLoadMore(false);
                // Subclass hook for a reply that is null or empty.
                noThisData();
            }
        } else {
            noThisData();
        }
    }

    /**
     * 请求服务器数据为空
     */
    protected void noThisData() {
    }

    /**
     * emtpy - layout  - 点击
     */
    @Override
    protected void emptyLayoutClick() {
        super.emptyLayoutClick();
    }

    public void onRefresh() {
        isRefresh = true;
        pageIndex = 1;
        requestData();
    }

    @Override
    public void loadMore() {
        isRefresh = false;
        pageIndex++;
        requestData();
    }

    /**
     * 获取当前服务器调用的页面信息
     *
     * @param requiredURL 0 需要？标记
     *                    1 ？标记的后面追加
     * @return
     */
    protected String getCurrentPage(int requiredURL) {
        if (requiredURL == 0) {
            return "?pageSize=" + pageSize + "&pageIndex=" + pageIndex;
        } else {
            return "&pageSize=" + pageSize + "&pageIndex=" + pageIndex;
        }
    }

    @Override
    protected void requestData() {
        // A refresh shows the loading layout in place of the progress dialog, while load-more goes
        // to the base method that opens the host's dialog; neither path sends a request here.
        if (isRefresh) {
            if (mEmptyLayout != null) {
                isVisableView(3);
            }
        } else {
            super.requestData();
        }
    }
}
