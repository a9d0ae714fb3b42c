/*
 * Paged list of the user's activity sign-ups: it fetches a page of items into a linear list and
 * opens a detail screen when one is tapped. Loading goes through emptyLayoutClick, so the first
 * load and a retry from the empty view take the same route.
 */
package com.app.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.app.bean.activity.UserActivityListBean;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.RecyclerViewBaseRefreshActivity;
import com.app.ui.activity.activity.tourism.TourismAppointmentDetailActivity;
import com.app.ui.adapter.activity.UserActivityAdapter;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;

import java.util.List;

/**
 * Describe: 活动预约
 * 
 */
public class UserActivityMainActivity extends RecyclerViewBaseRefreshActivity<UserActivityListBean>{

	@Override
	protected int getActivitylayout() {
		return R.layout.app_recycler_layout;
	}
	@Override
	protected String getTitleText() {
		return "活动预约";
	}
	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		// The adapter is assigned before super.onActivityCreate runs, and the recycler view is
		// configured only after that call returns; keep this order.
		mSuperBaseAdapter = new UserActivityAdapter(this);
		super.onActivityCreate(savedInstanceState);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		emptyLayoutClick();
	}
	@Override
	protected void emptyLayoutClick() {
		requestData();
		isVisableView(3);
		super.emptyLayoutClick();
	}
	@Override
	protected void requestData() {
		// The page suffix from getCurrentPage(0) is appended directly after "Sign", and the result
		// is routed by request id 31.
		AppRequest<List<UserActivityListBean>> request = new AppRequest<List<UserActivityListBean>>(HttpUrls.Activity+"Sign"+getCurrentPage(0));
		request.setTypeToke(new TypeToken<List<UserActivityListBean>>() {
		});
		request(31, request, this);
		super.requestData();
	}
	@Override
	public void onItemClick(View view, UserActivityListBean item, int position) {
		Intent in = new Intent();
		in.putExtra("id", item.getID());
		// The shared detail screen receives the item's ID together with type 1.
		in.putExtra("type", 1);
		startMyActivity(in, TourismAppointmentDetailActivity.class);
		super.onItemClick(view, item, position);
	}
	
}
