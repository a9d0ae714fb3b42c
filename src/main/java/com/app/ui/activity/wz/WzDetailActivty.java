/*
 * Shows one detail record fetched from HttpUrls.Politics plus "/" and the "id" intent extra. It
 * fills in the title, the formatted time and author, the body HTML in a web view, the comments,
 * like and share counts, the collected state, a reply-status icon and one web view per answer.
 * Loading starts through emptyLayoutClick in onActivityCreate. onSucceed fills the views, and
 * every finished page in the main or answer web views calls back into pageOnFinish, which restyles
 * backgrounds and calls isVisableView(0). Comment, collect, like and share clicks go to id-based
 * subpaths, and likeAndDeleteCall swaps icons and counts. EventBus is registered in
 * onActivityCreate and unregistered in onDestroy.
 */
package com.app.ui.activity.wz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.linearlistview.LinearListView;

import com.app.bean.comment.CommentListBean;
import com.app.bean.wz.WzAnswerBean;
import com.app.bean.wz.WzCommentRequest;
import com.app.bean.wz.WzDetailBean;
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
import com.app.utils.AndroidBugActivityPanner;
import com.app.utils.AppConfig;
import com.app.utils.AppConstant;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WzDetailActivty extends BaseActivity<WzDetailBean> implements
		OnLoadMoreListener, WebViewLoadStatus {

	/**
	 * Pull refresh is turned off in onActivityCreate and loadMore does nothing, so this layout
	 * only hosts the content.
	 */
	private PtrClassicFrameLayout mPtrClassicFrameLayout;
	private TextView mTitle;
	private TextView mTime;
	private GoodView mGoodView;
	private MyAppWebView mWebView;
	private NewsCommentAdapter mNewsCommentAdapter;
	/**
	 * Set to true after a like is handled through likeAndDeleteCall type 1, and it blocks further
	 * like clicks for the life of the activity.
	 */
	private boolean isGood;
	/**
	 * Stays null until the delayed answer inflation runs, which is why pageOnFinish checks it.
	 */
	private List<MyAppWebView> mAnswerWebViews;

	@Override
	protected int getActivitylayout() {
		return R.layout.wz_detail_layout;
	}

	@Override
	protected String getTitleText() {
		return getResources().getString(R.string.app_name);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place while the base class's
		// onCreate runs.
		isNavigationClick = true;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		mTitle = findView(R.id.news_detail_title_id);
		mTime = findView(R.id.news_detail_time_id);
		mWebView = findView(R.id.app_include_webview_id);
		mWebView.setWebViewLoadStatus(this);
		mPtrClassicFrameLayout = findView(R.id.ptr_layout);
		// Starts with the not-collected icon, which likeAndDeleteCall replaces once the detail
		// arrives.
		setRightIcon(R.drawable.skin_like_bg,
				"R.drawable.skin_like_bg", findViewById(R.id.app_title_right_id));
		mPtrClassicFrameLayout.setEnablePullRefresh(false);
		// emptyLayoutClick doubles as the first load: it requests the data and shows state 3.
		emptyLayoutClick();
		EventBus.getDefault().register(this);
	}

	private void initComment(List<CommentListBean> bean) {

		LinearListView listComment = findView(R.id.detail_comment_listview_id);
		mNewsCommentAdapter = new NewsCommentAdapter(this);
		mNewsCommentAdapter.setType(1);
		listComment.setAdapter(mNewsCommentAdapter);
		// A new adapter is created on each call, so a repeated success replaces the comment list
		// instead of appending to it.
		mNewsCommentAdapter.addData(bean);

		setCommentView();
	}
	
	/**
	 * The comment section is always shown. When there are comments, the placeholder is hidden and
	 * detail_comment_not_id, which opens the full list, is shown. A null adapter or an empty list
	 * does the reverse.
	 */
	private void setCommentView() {
		findViewById(R.id.detaill_comment_root_id).setVisibility(View.VISIBLE);
		if (mNewsCommentAdapter != null && mNewsCommentAdapter.getCount() > 0) {
			findViewById(R.id.detail_comment_not_root_id).setVisibility(View.GONE);
			findViewById(R.id.detail_comment_not_id).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.detail_comment_not_root_id).setVisibility(View.VISIBLE);
			findViewById(R.id.detail_comment_not_id).setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void requestData() {
		// A missing "id" extra defaults to 0. For example, id 42 requests Politics + "/42".
		AppRequest<WzDetailBean> req = new AppRequest<WzDetailBean>(HttpUrls.Politics + "/"
				+ getIntent().getIntExtra("id", 0), RequestMethod.GET);
		// The anonymous TypeToken subclass keeps the generic type so the response can be parsed
		// into WzDetailBean.
		req.setTypeToke(new TypeToken<WzDetailBean>() {
		});
		request(HttpUrls.Req_WzDetail, req, this, true, false);
	}

	@Override
	public void onSucceed(int what, Response<WzDetailBean> response) {
		WzDetailBean detail = response.get();
		// A null body counts as no content and shows state 1 instead of filling the views.
		if (detail != null) {
			mTitle.setText(detail.getTitle());
			mTime.setText(AppConfig.getFormatTime(detail.getDateLine(),
					"yyyy-MM-dd HH:mm") + "  发帖人：" + detail.getAuthor());
			mWebView.loadTextToHtml(detail.getText());
			// The tag carries the loaded detail for the share click. Until a load succeeds the tag
			// is null and sharing does nothing.
			mWebView.setTag(detail);
			initComment(detail.getCommentList());
			TextView commentNumber = findView(R.id.detail_comment_number_id);
			commentNumber.setText(detail.getReplies() + "");
			TextView like = findView(R.id.like_count_id);
			TextView shared = findView(R.id.shared_count_id);
			like.setText(response.get().getLikeCount() + "");
			shared.setText(response.get().getShareCount() + "");
			// Type 0 sets the collect icon from the server's collection flag and stores that flag
			// in the "delete" extra, so the next collect click knows which method to send.
			likeAndDeleteCall(0, response.get().isIsCollection());
			setTypeView(detail.getRtype());
			initAnswers(detail.getAnswer());
		} else {
			isVisableView(1);
		}
		super.onSucceed(what, response);
	}

	/**
	 * The default icon is wz_wdf. A value of "1" gives wz_ydf and "2" gives wz_yzb, while null,
	 * empty or any other value keeps the default.
	 */
	private void setTypeView(String rtype) {
		ImageView img = findView(R.id.wz_detail_hf_img_id);
		img.setBackgroundResource(R.drawable.wz_wdf);
		if (!StringUtil.isEmptyString(rtype)) {
			if (rtype.equals("1")) {
				img.setBackgroundResource(R.drawable.wz_ydf);
			} else if (rtype.equals("2")) {
				img.setBackgroundResource(R.drawable.wz_yzb);
			}
		}
	}
	
	/**
	 * The answer label is always shown. With null or no answers only the placeholder appears.
	 * Otherwise, after 500 ms, one item per answer is inflated into wz_hf_item_root_id.
	 */
	private void initAnswers(final List<WzAnswerBean> data) {
		findViewById(R.id.wz_detail_hf_txt_id).setVisibility(View.VISIBLE);
		if (data == null || data.size() == 0) {
			findViewById(R.id.wz_hf_not_id).setVisibility(View.VISIBLE);
		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// The list is rebuilt on each run, and each answer web view reports to this
					// activity, so pageOnFinish also fires for answer pages.
					mAnswerWebViews = new ArrayList<MyAppWebView>();
					LayoutInflater ly = LayoutInflater.from(WzDetailActivty.this);
					LinearLayout root = findView(R.id.wz_hf_item_root_id);
					for (int i = 0; i < data.size(); i++) {
						// With a null parent, the layout params of the item's root element are not
						// applied, and addView falls back to default params.
						View item = ly.inflate(R.layout.include_wz_detail_hf_item_layout, null);
						MyAppWebView webview = (MyAppWebView) item.findViewById(R.id.wz_hf_webview_id);
						webview.setWebViewLoadStatus(WzDetailActivty.this);
						mAnswerWebViews.add(webview);
						webview.loadTextToHtml(data.get(i).getText());
						root.addView(item);
					}
					root.setVisibility(View.VISIBLE);
				}
			}, 500);
		}
	}

	@Override
	public void onFailed(int what, Response<WzDetailBean> response) {
		isVisableView(2);
		super.onFailed(what, response);
	}

	@Override
	protected void emptyLayoutClick() {
		// The request is issued before state 3 is shown.
		requestData();
		isVisableView(3);
		super.emptyLayoutClick();
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.comment_click_id:

			// Commenting requires a login. Without one the user is sent to the login screen, and
			// the return skips super.click.
			if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
				DebugUntil.createInstance().toastStr("登录了才可以评论");
				startMyActivity(UserLoginMainActivity.class);
				return;
			} else {
				showCommentDialog();
			}
			break;
		case R.id.app_title_right_root:
			if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
				DebugUntil.createInstance().toastStr("登录了才可以收藏！");
				startMyActivity(UserLoginMainActivity.class);
				return;
			} else {
				// The "delete" extra mirrors the current collected state set in likeAndDeleteCall:
				// true sends DELETE to /Collection and false sends GET to add it. Both pass type
				// 0.
				boolean delete = getIntent().getBooleanExtra("delete", false);
				if (delete) {
					addLikeAndDelete(HttpUrls.Politics + "/"
							+ getIntent().getIntExtra("id", 0)
							+ "/Collection", RequestMethod.DELETE, 0);
				} else {
					addLikeAndDelete(HttpUrls.Politics + "/"
							+ getIntent().getIntExtra("id", 0)
							+ "/Collection", RequestMethod.GET, 0);
				}
			}
			break;
		case R.id.comment_zan_id:
			// A repeat like only shows a toast. The "+1" animation below runs right away, without
			// waiting for the request result.
			if (isGood) {
				DebugUntil.createInstance().toastStr("已赞");
				return;
			}
			addLikeAndDelete(HttpUrls.Politics + "/"
					+ getIntent().getIntExtra("id", 0)
					+ "/Like", RequestMethod.GET, 1);
			if (mGoodView == null) {
				mGoodView = new GoodView(this);
			}
			mGoodView.setTextInfo("+1", getResources().getColor(R.color.skin_day_app_color), 12);
			mGoodView.show(v);
			break;
		case R.id.comment_fx_id:
			// Before the detail has loaded there is nothing to share, so the click returns without
			// super.click.
			if (mWebView.getTag() != null) {
				WzDetailBean data = (WzDetailBean) mWebView.getTag();
				sharedShowDialog("",
						data.getText(), data.getTitle(),
						data.getLink());
				// The share is counted with type 2, which has no branch in likeAndDeleteCall here,
				// so only the base handling applies.
				addLikeAndDelete(HttpUrls.Politics + "/"
						+ getIntent().getIntExtra("id", 0)
						+ "/Share",
						RequestMethod.GET, 2);
			} else {
				return;
			}
			break;
		case R.id.detail_comment_not_id:
			// Opens the full comment list with type 2 and the same id.
			Intent in1 = new Intent();
			in1.putExtra("type", 2);
			in1.putExtra("id", getIntent().getIntExtra("id", 0));
			startMyActivity(in1, AllCommentActivity.class);
			break;
		}
		// Reached only by cases that break and by ids not handled above.
		super.click(v);
	}

	@Override
	protected void likeAndDeleteCall(int type, boolean isDelete) {
		// Type 0 picks one of four icons by skin and collected state. For example, night skin and
		// collected gives skin_like_yes_bg_night. The state is then saved in the "delete" extra.
		if (type == 0) {
			int res;
			if (SkinManager.getInstance().needChangeSkin()) {
				if(!isDelete){
					res = R.drawable.skin_like_bg_night ;
				}else{
					res = R.drawable.skin_like_yes_bg_night;
				}
			}else{
				if(!isDelete){
					res = R.drawable.skin_like_bg ;
				}else{
					res = R.drawable.skin_like_yes_bg;
				}
			}	
			setRightIcon(res, "R.drawable.skin_like_bg", findViewById(R.id.app_title_right_id));
			getIntent().putExtra("delete", isDelete);
		} else if (type == 1) {
			int res;
			if(SkinManager.getInstance().needChangeSkin()){
				res = R.drawable.skin_comment_zan_buttom_yes_bg_night;
			}else{
				res = R.drawable.skin_comment_zan_buttom_yes_bg;
			}
			isGood = true;
			TextView like = findView(R.id.like_count_id);
			// The count is read back from the text view and incremented, so "7" becomes "8".
			like.setText(String.valueOf(Integer.valueOf(like.getText()
					.toString()) + 1));
			findViewById(R.id.like_img_id).setBackgroundResource(res);
		}
		super.likeAndDeleteCall(type, isDelete);
	}

	@Override
	protected void callCommentRequest(String comment) {
		// The comment carries the text, the stored nickname, the title currently shown and the id,
		// and it is posted to Politics plus "/Comment".
		WzCommentRequest bean = new WzCommentRequest();
		bean.setContent(comment);
		bean.setNickname(SharedPreferencesUtil.getInstance().getUserNick());
		bean.setTitle(mTitle.getText().toString());
		bean.setId(getIntent().getIntExtra("id", 0));
		sendComment(bean, HttpUrls.Politics+"/Comment");
		super.callCommentRequest(comment);
	}
	
	/**
	 * Called on the main thread for posted AppConstant events, and only a comment-success event
	 * shows a toast.
	 */
	public void onEventMainThread(AppConstant event) {
		if(event.type == AppConstant.EVENT_COMMENT_SUCCESS){
			DebugUntil.createInstance().toastStr("评论成功，等待审核！");
		}
	}
	
	@Override
	public void loadMore() {}

	@Override
	protected void onStart() {
		// The listener is added here and removed in onStop, so it is active only while the
		// activity is started.
		AndroidBugActivityPanner.getInstance(this).setListener();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		AndroidBugActivityPanner.getInstance(this).removeListener();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void pageOnStart() {}

	@Override
	public void pageOnFinish() {
		if (mAnswerWebViews != null) {
			for (int i = 0; i < mAnswerWebViews.size(); i++) {
				// The script calls jQuery's $, so it only changes the background on pages that
				// define it.
				mAnswerWebViews.get(i).loadUrl(
						"javascript:$('body').css('background-color','#F2F0F1')");
			}
		}
		// The main page background is changed only when no skin change is needed.
		if (!SkinManager.getInstance().needChangeSkin()) {
			mWebView.loadUrl("javascript:$('body').css('background-color','#F9F9F9')");
		}
		// Runs after every finished page, whether it is the main page or an answer page.
		isVisableView(0);
	}

	@Override
	public void pageOnLoadProgress(int pro) {}

}
