package com.app.ui.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 顶部带加载进度条的WebView，链接在本WebView内打开，网页标题可显示到标题栏
 */
@SuppressWarnings("deprecation")
public class AppProgressWebView extends WebView
{
	private final ProgressBar mProgressBar;
	private TextView mTitle;

	public AppProgressWebView(Context context)
	{
		this(context, null);
	}

	public AppProgressWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		mProgressBar.setVisibility(GONE);
		addView(mProgressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
				(int) (3 * getResources().getDisplayMetrics().density), 0, 0));
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient());// 默认：链接在本WebView内打开
		setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				mProgressBar.setProgress(newProgress);
				mProgressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				if (mTitle != null) mTitle.setText(title);
				super.onReceivedTitle(view, title);
			}
		});
	}

	public void setTitleText(TextView title)
	{
		mTitle = title;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// 进度条固定在可见区域顶部
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		mProgressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
