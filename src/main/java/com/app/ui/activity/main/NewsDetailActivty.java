/*
 * Shows one news item, or a picture-live item when the intent's type is 3, loaded by the intent's
 * id. The same id drives the like, favorite, share and comment features. Type 3 switches every
 * request base from HttpUrls.News to HttpUrls.Line. onActivityCreate calls emptyLayoutClick, which
 * sends the detail request; onSucceed renders the content in the web view and fills the counts.
 * When the page finishes loading, pageOnFinish requests comments. A successful new comment arrives
 * through EventBus and is added to the list. Favorite state is kept in the intent's "delete"
 * extra, which likeAndDeleteCall updates.
 */
package com.app.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.ScrollViewFinal;
import cn.finalteam.loadingviewfinal.linearlistview.LinearListView;

import com.app.bean.column.ColumnListBean;
import com.app.bean.column.RelevantBean;
import com.app.bean.comment.CommentListBean;
import com.app.bean.comment.CommentRequestBean;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.theme.SkinManager;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.ui.activity.comment.AllCommentActivity;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.ui.adapter.comment.NewsCommentAdapter;
import com.app.ui.view.goodview.GoodView;
import com.app.ui.view.webview.MyAppWebView;
import com.app.ui.view.webview.WebViewLoadStatus;
import com.app.utils.AppConstant;
import com.app.utils.DebugUntil;
import com.app.utils.ViewFindUtils;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 功能描述:新闻详情页面
 * 
 */
public class NewsDetailActivty extends BaseActivity<ColumnListBean> implements
		WebViewLoadStatus {
	private MyAppWebView mWebView;
	private NewsCommentAdapter mNewsCommentAdapter;
	private GoodView mGoodView;
	private ScrollViewFinal mScrollViewFinal;
	private PtrClassicFrameLayout mPtrClassicFrameLayout;
	/**
	 * Becomes true once the like callback runs; later like clicks only show a toast.
	 */
	private boolean isGood;
	private int mType;// 区分新闻还是图片直播

	@Override
	protected int getActivitylayout() {
		return R.layout.news_detail_layout;
	}

	@Override
	protected String getTitleText() {
		return getResources().getString(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag already holds while the base class runs its
		// creation steps.
		isNavigationClick = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		// Needed for onEventMainThread to receive events; paired with unregister in onDestroy.
		EventBus.getDefault().register(this);// 订阅
		mType = getIntent().getIntExtra("type",
				0);
		mWebView = findView(R.id.app_include_webview_id);
		mWebView.setWebViewLoadStatus(this);
		mPtrClassicFrameLayout = findView(R.id.ptr_layout);
		mScrollViewFinal = findView(R.id.detail_scrollview_id);
		// Pull-to-refresh and load-more are both turned off, so the scroll view only serves as a
		// container.
		mPtrClassicFrameLayout.setEnablePullRefresh(false);
		mScrollViewFinal.setNoLoadMoreHideView(true);
		mScrollViewFinal.setHasLoadMore(false);
		// Sends the first detail request and switches the view to state 3.
		emptyLayoutClick();

	}

	/**
	 * 填充相关新闻
	 * 
	 * @param bean
	 *            bean
	 */
	private void initRecommendNews(List<RelevantBean> bean) {
		LinearLayout recommendRoot = findView(R.id.news_detail_recommed_root_id);
		if (bean != null && bean.size() > 0) {
			findViewById(R.id.news_detail_recommed_rootparent_id)
					.setVisibility(View.VISIBLE);
			// One row is inflated per related item, not attached at inflate time, then added to
			// the container.
			for (int i = 0; i < bean.size(); i++) {
				View v = LayoutInflater.from(this).inflate(
						R.layout.news_details_recommend_item_layout,
						recommendRoot, false);

				TextView title = ViewFindUtils.find(v,
						R.id.news_detail_recommend_txt_id);
				title.setText(bean.get(i).getRelevant());
				recommendRoot.addView(v);
			}
		}

		// Skin is applied to the container even when there are no related items.
		SkinManager.getInstance().injectSkin(recommendRoot);
	}

	private void initComment(List<CommentListBean> data) {
		LinearListView listComment = findView(R.id.detail_comment_listview_id);

		mNewsCommentAdapter = new NewsCommentAdapter(this);
		listComment.setAdapter(mNewsCommentAdapter);
		mNewsCommentAdapter.addData(data);
		setCommentView();
	}

	/**
	 * 设置评论显示布局
	 */
	private void setCommentView() {
		findViewById(R.id.detaill_comment_root_id).setVisibility(View.VISIBLE);
		// With at least one comment, hides the "no comments" block and shows the "all comments"
		// entry; otherwise the reverse.
		if (mNewsCommentAdapter != null && mNewsCommentAdapter.getCount() > 0) {
			findViewById(R.id.detail_comment_not_root_id).setVisibility(
					View.GONE);
			findViewById(R.id.detail_comment_not_id).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.detail_comment_not_root_id).setVisibility(
					View.VISIBLE);
			findViewById(R.id.detail_comment_not_id).setVisibility(View.GONE);
		}
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.comment_click_id: // 评论
			// Users who are not logged in get a toast and the login screen instead of the dialog.
			if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
				DebugUntil.createInstance().toastStr("登录了才可以评论");
				startMyActivity(UserLoginMainActivity.class);
				return;
			} else {
				showCommentDialog();
			}
			break;
		case R.id.app_title_right_root: // 收藏
			if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
				DebugUntil.createInstance().toastStr("登录了才可以收藏！");
				startMyActivity(UserLoginMainActivity.class);
				return;
			} else {
				String url = HttpUrls.News;
				if(mType ==3){
					url = HttpUrls.Line;
				}
				// "delete" true means the item is already a favorite, so a DELETE is sent to
				// remove it; false sends a GET to add it. For id 42 the path is base +
				// "/42/Collection".
				boolean delete = getIntent().getBooleanExtra("delete", false);
				if (delete) {
					addLikeAndDelete(
							url
									+ "/"
									+ getIntent().getIntExtra("id", 0)
									+ "/Collection", RequestMethod.DELETE,
							0);
				} else {
					addLikeAndDelete(
							url
									+ "/"
									+ getIntent().getIntExtra("id", 0)
									+ "/Collection", RequestMethod.GET,
							0);
				}
			}
			break;

		case R.id.comment_zan_id: // 点赞
			// Stops a second like once the first has succeeded.
			if (isGood) {
				DebugUntil.createInstance().toastStr("已赞");
				return;
			}

			String url = HttpUrls.News;
			if(mType ==3){
				url = HttpUrls.Line;
			}
			addLikeAndDelete(
					url + "/"
							+ getIntent().getIntExtra("id", 0) + "/Like",
					RequestMethod.GET,
					1);

			// The GoodView is created once and reused; it plays "+1" over the clicked view at
			// once, without waiting for the like request's result.
			if (mGoodView == null) {
				mGoodView = new GoodView(this);
			}
			mGoodView.setTextInfo("+1",
					getResources().getColor(
							R.color.skin_day_app_color), 12);
			mGoodView.show(v);

			break;
		case R.id.comment_fx_id: // 分享
			// The tag is set only in onSucceed with non-null data; before then, share returns
			// without calling super.click.
			if (mWebView.getTag() != null) {
				ColumnListBean data = (ColumnListBean) mWebView.getTag();
				sharedShowDialog(data.getBanner(), data.getContent(),
						data.getTitle(), data.getLink());
				
				String shareUrl = HttpUrls.News;
				if(mType ==3){
					shareUrl = HttpUrls.Line;
				}
				addLikeAndDelete(
						shareUrl + "/"
								+ getIntent().getIntExtra("id", 0)
								+ "/Share",
								RequestMethod.GET,
						2);
				break;
			}
			return;
		case R.id.detail_comment_not_id: // 全部评论
			// Opens the full comment list with type 1 and the same item id.
			Intent in = new Intent();
			in.putExtra("type", 1);
			in.putExtra("id", getIntent().getIntExtra("id", 0));
			startMyActivity(in, AllCommentActivity.class);
			break;

		}
		super.click(v);
	}

	@Override
	protected void likeAndDeleteCall(int type, boolean isDelete) {
		// Type 0 is the favorite icon: one of four drawables is chosen by night skin and isDelete,
		// where true selects the "yes" icon. isDelete is stored into "delete" so the next favorite
		// click toggles it.
		if (type == 0) {
			int res;
			if (SkinManager.getInstance().needChangeSkin()) {
				if (!isDelete) {
					res = R.drawable.skin_like_bg_night;
				} else {
					res = R.drawable.skin_like_yes_bg_night;
				}
			} else {
				if (!isDelete) {
					res = R.drawable.skin_like_bg;
				} else {
					res = R.drawable.skin_like_yes_bg;
				}
			}
			setRightIcon(res, "R.drawable.skin_like_bg",
					findViewById(R.id.app_title_right_id));
			getIntent().putExtra("delete", isDelete);
		} else if (type == 1) {
			int res;
			if (SkinManager.getInstance().needChangeSkin()) {
				res = R.drawable.skin_comment_zan_buttom_yes_bg_night;
			} else {
				res = R.drawable.skin_comment_zan_buttom_yes_bg;
			}

			TextView like = findView(R.id.like_count_id);
			// The like count is parsed from its own text, so that text must be the number set in
			// onSucceed, or Integer.valueOf throws.
			like.setText(String.valueOf((Integer.valueOf(like.getText()
					.toString()) + 1)));
			isGood = true;
			findViewById(R.id.like_img_id).setBackgroundResource(res);

		}

		super.likeAndDeleteCall(type, isDelete);
	}

	@Override
	protected void callCommentRequest(String comment) {
		CommentRequestBean bean = new CommentRequestBean();
		bean.setContent(comment);
		// The comment is keyed by the item id and posted to base + "/Comment".
		bean.setKey(getIntent().getIntExtra("id", 0));
		String url = HttpUrls.News;
		if(mType ==3){
			 url = HttpUrls.Line;
		}
		sendComment(bean, url + "/Comment");

		super.callCommentRequest(comment);
	}

	@Override
	protected void requestData() {
		String url = HttpUrls.News;
		if(mType ==3){
			url = HttpUrls.Line;
		}
		AppRequest<ColumnListBean> req = new AppRequest<ColumnListBean>(
				url
						+ "/"
						+ getIntent().getIntExtra("id", 0), RequestMethod.GET);
		req.setTypeToke(new TypeToken<ColumnListBean>() {});
		request(HttpUrls.Req_NewsDetail, req, this, true, false);
	}

	/**
	 * 获取评论
	 */
	private void getComment() {
		String url = HttpUrls.News;
		if(mType ==3){
			url = HttpUrls.Line;
		}
		AppRequest<List<CommentListBean>> req = new AppRequest<List<CommentListBean>>(url
				+ "/" + getIntent().getIntExtra("id", 0)
				+ "/Comment?pageSize=19&pageIndex=1", RequestMethod.GET);
		req.setTypeToke(new TypeToken<List<CommentListBean>>() {});
		request(HttpUrls.Req_NewsComment, req,
				new HttpListener<List<CommentListBean>>() {

					@Override
					public void onSucceed(int what,
							Response<List<CommentListBean>> response) {
						// Each success builds a fresh adapter through initComment.
						initComment(response.get());

					}

					// A failed comment request is ignored.
					@Override
					public void onFailed(int what,
							Response<List<CommentListBean>> response) {
					}
				}, true, false);
	}

	@Override
	public void onSucceed(int what, Response<ColumnListBean> response) {
		if (response.get() != null) {
			// isVisableView codes used here: 0 for data, 1 for a null body, 2 for failure, and 3
			// right after a request is sent.
			isVisableView(0);
			mWebView.loadTextToHtml(response.get().getContent());
			mWebView.setTag(response.get());
			// The server's collection flag is passed as isDelete, so the favorite icon and the
			// "delete" extra start from the server state.
			likeAndDeleteCall(0, response.get()
					.isIsCollection());

			// 相关新闻
			initRecommendNews(response.get().getRelevant());

			TextView like = findView(R.id.like_count_id);
			TextView shared = findView(R.id.shared_count_id);

			like.setText(response.get().getLikeCount() + "");
			shared.setText(response.get().getShareCount() + "");

			TextView commentNumber = findView(R.id.detail_comment_number_id);
			commentNumber.setText(response.get().getCommentCount() + "");
		} else {
			isVisableView(1);
		}

		super.onSucceed(what, response);
	}

	@Override
	public void onFailed(int what, Response<ColumnListBean> response) {
		isVisableView(2);
		super.onFailed(what, response);
	}

	@Override
	protected void emptyLayoutClick() {
		requestData();
		isVisableView(3);
		super.emptyLayoutClick();
	}

	/**
	 * Handles a comment-success event. If no comment list exists yet, it is created first. The
	 * view then scrolls to just below the top block (its measured height plus space_6). The new
	 * comment is added, and the shown count goes up by one.
	 */
	public void onEventMainThread(AppConstant event) {
		if (event.type == AppConstant.EVENT_COMMENT_SUCCESS) {
			if (mNewsCommentAdapter == null) {
				initComment(null);
			}
			mScrollViewFinal.scrollTo(
					0,
					findViewById(R.id.detail_top_child_root_id)
							.getMeasuredHeight()
							+ getResources().getDimensionPixelOffset(
									R.dimen.space_6));
			mNewsCommentAdapter.addOneData((CommentListBean) event.getObj());
			TextView txt = findView(R.id.detail_comment_number_id);
			// Assumes the count text is the number set in onSucceed; non-numeric text makes
			// Integer.valueOf throw.
			int num = Integer.valueOf(txt.getText().toString());
			txt.setText(String.valueOf(++num));
			setCommentView();
		}

	}

	@Override
	protected void onDestroy() {
		// Blanks the page before unregistering so the web view stops showing the loaded content.
		mWebView.loadUrl("about:blank");
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void pageOnStart() {
	}

	@Override
	public void pageOnFinish() {
		if (!SkinManager.getInstance().needChangeSkin()) {
			// Day skin only: sets the page body background through a script that uses $, so it has
			// an effect only if the loaded page defines $.
			mWebView.loadUrl("javascript:$('body').css('background-color','#F9F9F9')");
		}
		// Comments are requested only after the article page has finished loading.
		getComment();
	}

	@Override
	public void pageOnLoadProgress(int pro) {
	}

}
