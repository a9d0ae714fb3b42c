/*
 * Shows the web page whose address comes from the "id" intent extra in a WebView with JavaScript,
 * zoom, wide viewport and no cache. A "title" extra, if given, stays as the bar title. Without
 * one, the first page title the WebView reports is shown and stored in mTitle for getTitleText.
 * Links starting with tel: go to the system, and all other links load in the same view. The back
 * key steps through page history before leaving the activity.
 */
package com.app.ui.activity.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.ui.activity.BaseActivity;
import com.app.utils.StringUtil;
import com.jxnews.yctt.R;

public class JxNewsNlWebActivity extends BaseActivity<String> {

	private WebView mWebView;
	/**
	 * True once a title has been shown, so titles reported later cannot replace it.
	 */
	private boolean isFirst;
	private String mTitle;

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		mWebView = findView(R.id.nl_webview_id);
		String url = getIntent().getStringExtra("id");
		String title = getIntent().getStringExtra("title");
		if (!StringUtil.isEmptyString(title)) {
			setMyTitle(title);
			// Marking the title as set here stops onReceivedTitle from overwriting the caller's
			// title.
			isFirst = true;
		}

		// Color 0 is fully transparent, so whatever lies behind the WebView shows through until
		// the page paints.
		mWebView.setBackgroundColor(0);
		WebSettings webSettings = mWebView.getSettings(); 
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setSupportZoom(true); 
		webSettings.setBuiltInZoomControls(true); 
		webSettings.setUseWideViewPort(true); 
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		WebChromeClient webClient = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Only the first title is used. After it, isFirst flips to true and titles from
				// later navigations are ignored.
				if (!isFirst) {
					mTitle = title;
					setMyTitle(title);
					isFirst = !isFirst;
				}
				super.onReceivedTitle(view, title);
			}
		};
		mWebView.setWebChromeClient(webClient);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both branches return true, so the WebView never navigates on its own. A tel:
				// link is handed to an ACTION_VIEW activity, and any other URL is loaded
				// explicitly in this view.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		mWebView.loadUrl(url);

	}

	@Override
	protected int getActivitylayout() {
		return R.layout.webview_nl_layout;
	}

	@Override
	protected String getTitleText() {
		return mTitle;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the page history, and only when there is none left does the default
		// back handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Loading a blank page before destruction replaces whatever content was still running.
		mWebView.loadUrl("about:blank");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mWebView.reload();
		super.onPause();
	}

}
