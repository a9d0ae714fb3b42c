/*
 * Shows an HTML string in the web view from the inflated layout. init looks the view up,
 * getScrollableView hands it to the base class, and setData only works after init has set the
 * field.
 */
package com.app.ui.fragment.activity;

import android.view.View;

import com.app.ui.fragment.ActivityBaseFragment;
import com.app.ui.view.webview.MyAppWebView;
import com.app.utils.AppConfig;
import com.jxnews.yctt.R;

/**
 * 活动详情
 *
 */
public class ActivityWebViewFragment extends ActivityBaseFragment<String> {
	private MyAppWebView mMyAppWebView;

	public ActivityWebViewFragment() {
		noConstructor(R.layout.include_webview_layout);
	}

	@Override
	public View getScrollableView() {
		return mMyAppWebView;
	}

	@Override
	protected void init() {
		mMyAppWebView = (MyAppWebView) mView
				.findViewById(R.id.app_include_webview_id);
	}

	public void setData(String data) {
		// The raw text passes through getStringToImg and then webViewImgAuto before it is loaded.
		mMyAppWebView.loadTextToHtml(AppConfig
				.webViewImgAuto(AppConfig.getStringToImg(data)));
	}
}
