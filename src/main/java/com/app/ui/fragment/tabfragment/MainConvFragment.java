/*
 * Shows the convenience web page in a WebView and loads the night variant when the skin manager
 * asks for a skin change. Every link the page tries to open goes to a separate web activity
 * instead. An EventBus change event reloads the page, and the view stays hidden until initRequest
 * shows it.
 */
package com.app.ui.fragment.tabfragment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.http.HttpUrls;
import com.app.theme.SkinManager;
import com.app.ui.activity.web.JxNewsProgressWebActivity;
import com.app.ui.fragment.BaseFragment;
import com.app.ui.view.webview.AppProgressWebView;
import com.app.utils.AppConstant;
import com.jxnews.yctt.R;

import de.greenrobot.event.EventBus;

/**
 * 便民具体的页面
 */
public class MainConvFragment extends BaseFragment<String> {

	public MainConvFragment() {
		noConstructor(R.layout.conven_main_layout);
	}

	private AppProgressWebView mWebView;
	
	@Override
	protected void init() {
		mWebView = (AppProgressWebView) mView.findViewById(R.id.progredd_webview_id);
		// Returning true stops the WebView from navigating and hands the URL to the activity as
		// the "id" extra.
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent in = new Intent();
				in.putExtra("id", url);
				MainConvFragment.this.startMyActivity(in, JxNewsProgressWebActivity.class);
				return true;
			}
		});
		
		// Registered here and unregistered in onDestroy, so change events are delivered while the
		// view exists.
		EventBus.getDefault().register(this);
		changeNight();
		mWebView.setVisibility(View.GONE);
	}
	
	public void onEventMainThread(AppConstant event) {
		if (event.type == AppConstant.EVENT_CONVE_CHANGE) {
			isFirst = true;
			changeNight();
		}
	}
    
	private void changeNight(){
		 boolean isSkin= SkinManager.getInstance().needChangeSkin();
		 // Loading a blank page first clears the current one before the chosen variant loads.
		 mWebView.loadUrl("about:blank");
		if (isSkin) {
			mWebView.loadUrl(HttpUrls.PRIMARY_URL + "/bm.html#night");
		} else {
			mWebView.loadUrl(HttpUrls.PRIMARY_URL + "/bm.html");
		}
	}

	@Override
	public void initRequest() {
        // The page starts loading in init while hidden; it is only made visible here.
        mWebView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
