/*
 * List fragment driving a SuperRecyclerView with pull-to-refresh and load-more. onRefresh and
 * onLoadMore set isRefresh and pageIndex and then call requestData. onSucceed ends both spinners,
 * updates the empty layout on a refresh, stores a refreshed page in the disk cache under the
 * request URL, and replaces or appends rows while deciding whether more pages exist; onFailed
 * rolls the page index back. Header helpers put a search bar or an ad banner above the rows.
 * Subclasses must set mSuperBaseAdapter before init, which binds it and registers this fragment as
 * the item listener.
 */
package com.app.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.app.bean.ad.AppAdvertBean;
import com.app.theme.SkinManager;
import com.app.ui.activity.search.SearchNewsActivity;
import com.app.ui.view.banner.AppImageBanner;
import com.app.ui.view.banner.widget.Banner.base.BaseBanner;
import com.app.utils.AppConfig;
import com.app.utils.diskcache.cachemanager.DiskCacheManager;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.csh.pullrecycleview.recycleview.SuperRecyclerView;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewBaseRefreshFragment<T> extends BaseRefreshFragment<T> implements SuperRecyclerView.LoadingListener, SuperBaseAdapter.OnItemClickListener<T> {

	protected SuperBaseAdapter<T> mSuperBaseAdapter;
	protected SuperRecyclerView mRecyclerView;
	private boolean isSearch;
	/**
	 * Hides the BaseFragment field of the same name; onSucceed sets this one to true after any
	 * reply.
	 */
	protected boolean isFirst;
	public void setFirst(boolean first) {
		isFirst = first;
	}

	/**
	 * Opens the shared disk cache for the activity, reads the entry for the key as a serialized
	 * object, closes the cache and casts the result to a list without checking its type.
	 */
	protected List<T> getCache(String requestType) {
		DiskCacheManager manager = DiskCacheManager.getInstance();
		manager.open(getActivity());
		List<T> entity = (List<T>) manager.getAsSerializable(requestType);
		manager.close();
		return entity;
	}

	protected void setCache(String requestType, ArrayList<T> entity) {
		DiskCacheManager manager = DiskCacheManager.getInstance();
        manager.open(getActivity());
		// The entry is written only if opening left the cache open.
		if(!manager.isClosed()) {
			manager.put(requestType, entity);
			manager.close();
		}
	}
	public boolean isSearch() {
		return isSearch;
	}

	public void setSearch(boolean search) {
		isSearch = search;
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected void init() {
		mRecyclerView = (SuperRecyclerView) mView.findViewById(R.id.view_holder);
		if (mSuperBaseAdapter != null && mRecyclerView != null) {
			mRecyclerView.setAdapter(mSuperBaseAdapter);
		}
		if (mRecyclerView != null) {
			mRecyclerView.setRefreshEnabled(true);
			mRecyclerView.setLoadMoreEnabled(true);
			mRecyclerView.setLoadingListener(this);
			mRecyclerView.setRefreshProgressStyle(22);
			mRecyclerView.setLoadingMoreProgressStyle(0);
			mRecyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
			// This line runs whenever the recycler view is found, so mSuperBaseAdapter must be
			// non-null by then even though the setAdapter call above checks it.
			mSuperBaseAdapter.setOnItemClickListener(this);
		}
	}
	protected View addSearchHeader(){
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.jxnews_column_item_search_layout, null);
		// The search bar goes in at header position 0, ahead of any other header.
		mSuperBaseAdapter.addHeaderView(headerView, 0);
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMyActivity(SearchNewsActivity.class);
			}
		});
		SkinManager.getInstance().injectSkin(headerView);
		return headerView;
	}
	/**
	 * 广告栏
	 */
	private AppImageBanner mAppImageBanner;
	protected void addTopPager(List<AppAdvertBean> mAppAdvertArrayList){
		// The banner is created only while the adapter has no header, so if addSearchHeader ran
		// first, no banner header is added.
		if (mSuperBaseAdapter.getHeaderViewCount() == 0) {
			View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.include_banner_layout, null);
			mSuperBaseAdapter.addHeaderView(headerView);
			mAppImageBanner = (AppImageBanner) headerView.findViewById(R.id.convenientBanner_id);
			AppConfig.setViewLayoutViewHeight(mAppImageBanner,300,750,AppConfig.getScreenWidth());
			mAppImageBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
				@Override
				public void onItemClick(int position) {
					// A tap maps the banner position back to its AppAdvertBean and opens the
					// screen chosen by that bean's type and parameter.
					AppAdvertBean bean = (AppAdvertBean) mAppImageBanner.getItemPosition(position);
					AppConfig.startTypeActivity(bean.getType(), bean.getParam(), getActivity(), false);
				}
			});
		}
		// On later calls the existing banner gets the new list and restarts scrolling; with no
		// banner created, nothing happens.
		if (mAppImageBanner!=null){
			mAppImageBanner.setSource(mAppAdvertArrayList).startScroll();
		}
	}

	/**
	 * ------------------RecyclerView刷新回调--------------------------------------------------
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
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
	public void onSucceed(int requestType, Response<List<T>> result) {
		isFirst=true;
		mRecyclerView.completeLoadMore();
		mRecyclerView.completeRefresh();
		List<T> data = result.get();
				if (isRefresh) {
					if (data != null && data.size() > 0) {
						isVisableView(0);
						//保存到缓存中
						setCache(result.request().url(), (ArrayList<T>) result.get());
					} else {
						isVisableView(1);

					}
				}
		if (data != null) {
			if (data.size() > 0) {
				if (isRefresh) {
					mSuperBaseAdapter.clearAll();
				}
				// Set back to true after any non-empty page, so the next reply clears the rows
				// again unless onLoadMore sets the flag to false first.
				isRefresh = true;
				if (data.size() < pageSize) {
					mRecyclerView.setNoMore(true);
					// The item count is taken before this page's rows are added; for example, 7
					// rows arriving at an empty adapter with pageSize 20 set no-more and turn
					// load-more off entirely.
					if (mSuperBaseAdapter.getItemCount() < 10) {
						mRecyclerView.setLoadMoreEnabled(false);
					}
				} else {
					mRecyclerView.setNoMore(false);
					mRecyclerView.setLoadMoreEnabled(true);
				}
				mSuperBaseAdapter.addData(data);
			} else {
				mRecyclerView.setNoMore(true);
				if (mSuperBaseAdapter.getItemCount() < 10) {
					mRecyclerView.setLoadMoreEnabled(false);
				}
			}
		}
		// The base call routes to error, which closes the progress dialog.
		super.onSucceed(requestType, result);
	}

	@Override
	public void onFailed(int requestType, Response<List<T>> response) {
		if (isRefresh){
			// On a failed refresh the error layout appears only when the adapter holds no items,
			// so rows already shown stay visible.
			if (mSuperBaseAdapter.getItemCount()==0){
				isVisableView(2);
			}
		}
		// Undoes the increment from onLoadMore so a retry asks for the same page; page 1 stays 1.
		pageIndex = pageIndex == 1 ? 1 : pageIndex - 1;
		if (mRecyclerView != null) {
			mRecyclerView.completeLoadMore();
			mRecyclerView.completeRefresh();
		}
		super.onFailed(requestType, response);
	}

	@Override
	public void onItemClick(View view, T data, int position) {

	}
}
