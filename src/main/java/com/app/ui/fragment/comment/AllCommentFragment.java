/*
 * Pages through the comments for the item whose id comes from the host activity's intent and shows
 * them with ActivityCommentAdapter. setCommentUrl picks the base URL and a type that decides the
 * URL shape. It must be called before init, because init sends the first request and passes the
 * type to the adapter.
 */
package com.app.ui.fragment.comment;

import android.support.v7.widget.LinearLayoutManager;

import com.app.bean.comment.CommentListBean;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.adapter.comment.ActivityCommentAdapter;
import com.app.ui.fragment.RecyclerViewBaseRefreshFragment;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;

import java.util.List;

/**
 * 历史评论
 *
 */
public class AllCommentFragment extends RecyclerViewBaseRefreshFragment<CommentListBean> {
	private String mUrl = HttpUrls.Activity;
	private int mType;

	public AllCommentFragment() {
		noConstructor(R.layout.include_recycler_refresh_layout);
	}

	@Override
	protected void emptyLayoutClick() {
		isVisableView(3);
		isRefresh = true;
		requestData();
		super.emptyLayoutClick();
	}

	@Override
	protected void init() {
		mSuperBaseAdapter = new ActivityCommentAdapter(getActivity());
		super.init();
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// This also sends the first request, flagged as a refresh.
		emptyLayoutClick();
		((ActivityCommentAdapter) mSuperBaseAdapter).setType(mType);
	}

	public void setCommentUrl(String url, int type) {
		mUrl = url;
		this.mType = type;
	}

	@Override
	protected void requestData() {
		String url = "";
		// Type 3 puts the page in the path, so a base with id 12 and page 2 gives base +
		// "12/Comment/2". Type 2 uses a pageIndex query parameter. Any other type appends whatever
		// getCurrentPage(0) returns. A missing id becomes 0.
		if (mType == 3) {
			url = mUrl
					+ getActivity().getIntent().getIntExtra("id", 0)
					+ "/Comment/" + pageIndex;
		} else if (mType == 2) {
			url = mUrl
					+ getActivity().getIntent().getIntExtra("id", 0)
					+ "/Comment?pageIndex=" + pageIndex;
		} else {
			url = mUrl
					+ getActivity().getIntent().getIntExtra("id", 0)
					+ "/Comment"+getCurrentPage(0);
		}
		AppRequest<List<CommentListBean>> req = new AppRequest<List<CommentListBean>>(
				url, RequestMethod.GET);
		// The TypeToken makes the response parse as a list of CommentListBean, which is delivered
		// to this fragment under the Req_NewsComment code.
		req.setTypeToke(new TypeToken<List<CommentListBean>>() {
		});
		request(HttpUrls.Req_NewsComment, req, this);
	}

}
