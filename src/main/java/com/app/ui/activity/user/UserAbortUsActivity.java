/*
 * Shows one of two text pages, chosen by the "type" intent extra (0 by default, 1 for the second).
 * It fetches the page's HTML content and renders it in a web view. Loading goes through
 * emptyLayoutClick, so the first load and a retry share one path.
 */
package com.app.ui.activity.user;

import android.os.Bundle;

import com.app.bean.abort.UserAbortUsBean;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.ui.view.webview.MyAppWebView;
import com.app.utils.AppConfig;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

/**
 * Describe:关于我们
 * 
 */
public class UserAbortUsActivity extends BaseActivity<UserAbortUsBean>{

	private MyAppWebView mWebView;
	/**
	 * Indexed by the type extra, so this order must match the URL choice in requestData.
	 */
	private String[] mTitles = {"关于我们","用户协议"};
	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		mWebView = findView(R.id.app_include_webview_id);
		emptyLayoutClick();
	}
	@Override
	protected int getActivitylayout() {
		return R.layout.user_abortus_layout;
	}
	@Override
	protected void emptyLayoutClick() {
		// State 3 is set before each request; onSucceed then moves to 0 with content, or to 1 when
		// the body is null.
		isVisableView(3);
		requestData();
		super.emptyLayoutClick();
	}
	@Override
	protected String getTitleText() {
		return mTitles[getIntent().getIntExtra("type", 0)];
	}
	@Override
	protected void requestData() {
		String url = HttpUrls.Helps;
		int type = getIntent().getIntExtra("type", 0);
		if(type==0){
			url+="/AboutUs";
		}else if(type==1){
			url+="/Agreement";
		}
		AppRequest<UserAbortUsBean> req = new AppRequest<UserAbortUsBean>(url, RequestMethod.GET);
		req.setTypeToke(new TypeToken<UserAbortUsBean>() {
		});
		request(HttpUrls.Req_AbortUs, req, this, true, false);
	}
	@Override
	public void onSucceed(int what,Response<UserAbortUsBean> response) {
		if(response.get()!=null){
			isVisableView(0);
			// Content passes through webViewImgAuto before it is loaded as HTML.
			mWebView.loadTextToHtml(AppConfig.webViewImgAuto(response.get().getContent()));
		}else{
			isVisableView(1);
		}
		super.onSucceed(what, response);
	}
}
