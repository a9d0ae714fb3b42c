/*
 * Loads search categories from the ad endpoint into a list with refresh and load-more turned off,
 * and reports the chosen one to the host activity. onAttach keeps the activity as
 * OnArticleSelectedListener; if the cast fails, the error is only logged, mListener stays null,
 * and selections go nowhere. After a successful load the first category is selected automatically,
 * and later taps select by position.
 */
package com.app.ui.fragment.dialog;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.app.bean.ad.AppAdvertBean;
import com.app.http.HttpUrls;
import com.app.theme.SkinManager;
import com.app.ui.activity.AppRequest;
import com.app.ui.adapter.search.SearchPopuAdapter;
import com.app.ui.fragment.OnArticleSelectedListener;
import com.app.ui.fragment.RecyclerViewBaseRefreshFragment;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * 搜索框分类
 * 
 */
public class SearchPopuFragment extends
		RecyclerViewBaseRefreshFragment<AppAdvertBean> {
	private OnArticleSelectedListener mListener;

	public SearchPopuFragment() {
		noConstructor(R.layout.include_recycler_refresh_layout);
	}

	@Override
	protected void init() {
		mSuperBaseAdapter = new SearchPopuAdapter(getActivity());
		super.init();
		mRecyclerView.setRefreshEnabled(false);
		mRecyclerView.setLoadMoreEnabled(false);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		isVisableView(0);
		requestData();
		SkinManager.getInstance().injectSkin(mView);
	}

	@Override
	protected void requestData() {
		AppRequest<List<AppAdvertBean>> req = new AppRequest<List<AppAdvertBean>>(
				HttpUrls.Ad + "/SearchType");
		req.setTypeToke(new TypeToken<List<AppAdvertBean>>() {
		});
		request(HttpUrls.Req_AD, req, this);
	}

	@Override
	public void onSucceed(int what, Response<List<AppAdvertBean>> response) {
		if (response.get() != null) {
			mSuperBaseAdapter.addData(response.get());
			if (!response.get().isEmpty()) {
				// Selects the first entry automatically so the host has a category before any tap.
				// A null or empty result selects nothing.
				clickItem(0, response.get().get(0).getTitle(), response.get().get(0).getType());
			}
		}
		super.onSucceed(what, response);
	}

	@Override
	public void onItemClick(View view, AppAdvertBean item, int position) {
		clickItem(position, item.getTitle(), item.getType());
		super.onItemClick(view, item, position);
	}

	private void clickItem(int position, String key, int type) {
		if (mListener != null) {
			// The position and type are sent as strings, with the title as the key; position 2 and
			// type 5 give "2" and "5".
			String msg = String.valueOf(position);
			mListener.onArticleSelected(msg, key, type + "");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			mListener = (OnArticleSelectedListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		super.onAttach(activity);
	}
}
