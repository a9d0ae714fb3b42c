/*
 * Shows a two-column, pull-to-refresh grid of vote entries for one activity, and lets the user
 * vote on an entry or open its detail page. The launching activity's intent drives the behaviour:
 * its "id" extra picks the activity, and its "type" extra picks the list endpoint, the adapter
 * mode and whether the grid scrolls. A type of -1 means the data comes through setData instead of
 * being fetched. A successful vote posts an EventBus event, and every registered instance of this
 * fragment, this one included, receives it in onEventMainThread and marks the matching entries as
 * voted.
 */
package com.app.ui.fragment.vote;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.app.bean.activity.vote.ActivityVoteItemBean;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.activity.vote.ActivityProjectDetailActivity;
import com.app.ui.adapter.activity.VoteActivityAdapter;
import com.app.ui.fragment.RecyclerViewBaseRefreshFragment;
import com.app.ui.view.layoutmanager.ScrollGridLayoutManager;
import com.app.utils.AppConstant;
import com.app.utils.StringUtil;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.csh.pullrecycleview.recycleview.SuperRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 投票活动列表type:0:投票作品不包含排行
 */
public class VoteActivityFragment extends RecyclerViewBaseRefreshFragment<ActivityVoteItemBean> implements SuperBaseAdapter.SpanSizeLookup {
	
	/**
	 * Search text used only when type is 0; null or empty means the unfiltered item list is
	 * loaded.
	 */
	private String keyword;
	
	/**
	 * Stores the keyword and reloads at once through emptyLayoutClick, so with type -1 the keyword
	 * is only stored.
	 */
	public void setKeyword(String key) {
		keyword = key;
		emptyLayoutClick();
	}
	
	public VoteActivityFragment() { noConstructor(R.layout.include_recycler_refresh_layout); }

	@Override
	public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
		// Each cell takes exactly one of the two grid columns set up in init.
		return 1;
	}
	
	@Override
	protected void emptyLayoutClick() {
		// Type -1 marks data injected by setData, so no network load is started; every other type
		// requests the current page.
		if(getActivity().getIntent().getIntExtra("type", 0) != -1) {
			requestData();
			isVisableView(3);
		}
		super.emptyLayoutClick();
	}
	
	@Override
	protected void init() {
		// The adapter mode is fixed from the type read here, and a later setData that switches the
		// intent to -1 does not change it.
		mSuperBaseAdapter = new VoteActivityAdapter(getActivity(),getActivity().getIntent().getIntExtra("type", 0));
		mSuperBaseAdapter.setSpanSizeLookup(this);
		mRecyclerView = (SuperRecyclerView) mView.findViewById(R.id.view_holder);
		ScrollGridLayoutManager grid = new ScrollGridLayoutManager(getActivity(), 2);
		// Scrolling is turned off only when the intent already carries type -1 at this point.
		if(getActivity().getIntent().getIntExtra("type", 0) == -1) {
			grid.setScrollEnabled(false);
		}
		mRecyclerView.setLayoutManager(grid);
		mRecyclerView.setAdapter(mSuperBaseAdapter);
		mRecyclerView.setRefreshEnabled(true);
		mRecyclerView.setLoadMoreEnabled(true);
		mRecyclerView.setLoadingListener(this);
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.setLoadingMoreProgressStyle(0);
		mRecyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
		mSuperBaseAdapter.setOnItemClickListener(this);
		
		mSuperBaseAdapter.setOnItemChildClickListener(new SuperBaseAdapter.OnRecyclerViewItemChildClickListener() {
			@Override
			public void onItemChildClick(SuperBaseAdapter adapter, View view, int pos) {
				goVote(pos);
			}
		});
		
		// Starts the first load once the adapter, layout manager and listeners are attached.
		emptyLayoutClick();
		EventBus.getDefault().register(this);
	}
	
	private void goVote(final int pos) {
		ActivityVoteItemBean item = ((VoteActivityAdapter)mSuperBaseAdapter).getItem(pos);
		// Votes only on entries whose canVote is zero or less; an entry already set to 1 is
		// ignored without feedback.
		if(item.getCanVote() <= 0) {
			int id = item.getID();
			AppRequest<String> request = new AppRequest<String>(HttpUrls.Vote + "item/"+id+"/Good");
			request.setTypeToke(new TypeToken<String>(){});
			request(37, request, new HttpListener<String>() {
				@Override
				public void onSucceed(int what, Response<String> response) {
					// Status codes of 300 and above also reach onSucceed, so they are routed to
					// error here before the progress dialog is dismissed.
					if (response.responseCode() >= 300) {
						error(response);
						return;
					}
					dissmisCustomProgressDialog();
					// Broadcasts the voted ID instead of editing the list directly, so other
					// registered instances showing the same entry update too.
					EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_VOTE_TPSUCCESS).setObj(id));
				}
				@Override
				public void onFailed(int what, Response<String> response) {
					error(response);
				}
			});
			// The dialog is shown after the request is queued; on this success path it is
			// dismissed above.
			shouCustomProgressDialog();
		}
	}
	
	private void changeVoteState(int id) {
		// Every entry with the given ID is updated, so duplicates all change. For example, votes
		// 10 with canVote 0 becomes votes 11 with canVote 1, and a repeated event for that entry
		// changes nothing.
		for (int pos = 0; pos < mSuperBaseAdapter.mData.size(); pos++) {
			ActivityVoteItemBean item = mSuperBaseAdapter.mData.get(pos);
			if (item.getID() == id && item.getCanVote() <= 0) {
				item.setCanVote(1);
				item.setVotes(item.getVotes() + 1);
				// The adapter is notified at one past the entry's index in mData.
				mSuperBaseAdapter.notifyItemChanged(pos+1);
			}
		}
	}
	
	@Override
	protected void requestData() {
		// Builds HttpUrls.Vote plus the id and a per-type path: for id 12 and type 2, the URL is
		// HttpUrls.Vote + "12/Hot" followed by the page suffix. Types other than 0, 1 and 2
		// request the bare activity URL.
		int type = getActivity().getIntent().getIntExtra("type", 0);
		int id = getActivity().getIntent().getIntExtra("id", 0);
		String url = HttpUrls.Vote + id;
		if(type == 1) {
			url+="/Rank"+getCurrentPage(0);
		}else if(type == 2) {
			url+="/Hot"+getCurrentPage(0);
		}else if(type == 0) {
			if(StringUtil.isEmptyString(keyword)) {
				url+="/Items" + getCurrentPage(0);
			} else {
				// The keyword is URL-encoded, and getCurrentPage gets 1 instead of 0 in the only
				// branch where the URL already holds a query string.
				url+="/Items?keyword=" + Uri.encode(keyword) + getCurrentPage(1);
			}
		}
		AppRequest<List<ActivityVoteItemBean>> request = new AppRequest<List<ActivityVoteItemBean>>(url);
		request.setTypeToke(new TypeToken<List<ActivityVoteItemBean>>(){});
		request(HttpUrls.Req_VOTE_ITEMS, request, this);
		super.requestData();
	}
	
	public void setData(List<ActivityVoteItemBean> data) {
		// Rewrites the host intent to type -1 so later emptyLayoutClick calls skip the network.
		// Refresh and load-more are then turned off, and the given list is added to the adapter.
		getActivity().getIntent().putExtra("type", -1);
		mRecyclerView.setRefreshEnabled(false);
		mRecyclerView.setLoadMoreEnabled(false);
		mSuperBaseAdapter.addData(data);
		isVisableView(0);
	}
	
	@Override
	public void onItemClick(View itemView, ActivityVoteItemBean data, int position) {
		// Passes the entry ID and its position, and forwards the face, title, subtitle and
		// sharelink extras of the host intent unchanged.
		Intent in = new Intent();
		in.putExtra("id", data.getID());
		in.putExtra("pos", position);
		in.putExtra("face", getActivity().getIntent().getStringExtra("face"));
		in.putExtra("title", getActivity().getIntent().getStringExtra("title"));
		in.putExtra("subtitle", getActivity().getIntent().getStringExtra("subtitle"));
		in.putExtra("sharelink", getActivity().getIntent().getStringExtra("sharelink"));
		startMyActivity(in, ActivityProjectDetailActivity.class);
		super.onItemClick(itemView, data, position);
	}
	
	/**
	 * EventBus calls this on the main thread for each posted AppConstant. Only vote-success events
	 * are handled, and their object is the int ID boxed in goVote.
	 */
	public void onEventMainThread(AppConstant event) {
		
		if(event.type == AppConstant.EVENT_VOTE_TPSUCCESS) {
			
			int id = (Integer) event.getObj();
			
			changeVoteState(id);
			
		}
		
	}
	
	@Override
	public void onDestroy() {
		// Unregisters before the base teardown so no vote event reaches a destroyed fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
