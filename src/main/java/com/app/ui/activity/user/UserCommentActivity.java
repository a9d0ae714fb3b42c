/*
 * Paged list of the user's own comments. Tapping a comment opens the item it was written on, using
 * the source's type and ID.
 */
package com.app.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.app.bean.comment.CommentMyListBean;
import com.app.bean.comment.CommentSource;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.RecyclerViewBaseRefreshActivity;
import com.app.ui.adapter.user.UserCommentAdapter;
import com.app.utils.AppConfig;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;

import java.util.List;

/**
 * Describe:我的评论
 * 
 */
public class UserCommentActivity extends RecyclerViewBaseRefreshActivity<CommentMyListBean>{

	@Override
	protected int getActivitylayout() {
		return R.layout.app_recycler_layout;
	}
	@Override
	protected String getTitleText() {
		return "我的评论";
	}
	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		// The adapter is set before the base setup runs, and the recycler view is configured only
		// after super returns.
		mSuperBaseAdapter = new UserCommentAdapter(this);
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
		// The page suffix from getCurrentPage(0) follows "/Comment" directly.
		AppRequest<List<CommentMyListBean>> request = new AppRequest<List<CommentMyListBean>>(HttpUrls.User+"/Comment"+getCurrentPage(0));
		request.setTypeToke(new TypeToken<List<CommentMyListBean>>() {
		});
		request(HttpUrls.Req_MYCOMMENT, request, this);
	}
	@Override
	public void onItemClick(View view, CommentMyListBean item, int position) {
		CommentSource source = item.getSource();
		// A comment without a source opens nothing, but the base click handling still runs.
		if(source!=null){
			// The source's type goes to startTypeActivity with its ID, which is turned into a
			// string.
			AppConfig.startTypeActivity(source.getType(), source.getID()+"", this, false);
		}
		super.onItemClick(view, item, position);
	}
}
