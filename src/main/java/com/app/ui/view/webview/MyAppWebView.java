/*
 * Sets up a WebView that shows in-app HTML and reports page loading to an optional listener. Each
 * constructor reads the single-column attribute and then runs init, which sets JavaScript, caching
 * and layout and installs both client callbacks. Links with an http or https address are not
 * loaded in place; they are handed to AppConfig to open a screen. A WebViewLoadStatus passed to
 * its setter gets start, progress and finish events. A TextView passed to setTextView gets the
 * page title after a delay.
 */
package com.app.ui.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.theme.SkinManager;
import com.app.utils.AppConfig;
import com.app.utils.StringUtil;
import com.jxnews.yctt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyAppWebView extends WebView
{
	private TextView mTitle;
	private boolean isSingleCloumn;
	private boolean isBlockImg;
	private WebViewLoadStatus mWebViewLoadStatus;
	public MyAppWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		//初始化自定义属性
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.webview_is_cloumn, defStyle, 0);
		// Index 0 is the first attribute of the webview_is_cloumn styleable; when the layout gives
		// no value, single-column layout stays on.
		isSingleCloumn = a.getBoolean(0, true);
		if (a != null) a.recycle();
		init();
	}

	public MyAppWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		//初始化自定义属性
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.webview_is_cloumn);
		isSingleCloumn = a.getBoolean(0, true);
		if (a != null) a.recycle();
		// In the layout editor's preview isInEditMode is true, so init is skipped and no settings
		// or clients are installed.
		if (!isInEditMode()) init();
	}

	public MyAppWebView(Context context)
	{
		super(context);
		// No attributes are read here, so isSingleCloumn keeps its default false and init does not
		// switch to the single-column layout.
		init();
	}
	
	public void setIsBlockImg(boolean isBlock)
	{
		isBlockImg = isBlock;
		// Blocking lasts only until the current page finishes, because onPageFinished turns it off
		// again.
		getSettings().setBlockNetworkImage(isBlock);
	}

	@SuppressLint("JavascriptInterface")
	private void init()
	{
		setBackgroundColor(0); // 设置背景色
		getSettings().setJavaScriptEnabled(true); // 设置可以支持js
		getSettings().setSupportZoom(false);// 不支持缩放
		getSettings().setBuiltInZoomControls(false);// 不显示webview缩放按钮
		getSettings().setAppCacheEnabled(true);
		//注册到本地js里
		addJavascriptInterface(new WebViewImageClick(), "imgclick");
		if (isSingleCloumn) getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 设置自适应屏幕
		if (Build.VERSION.SDK_INT >= 21) getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		// init runs from the constructors before any setter can be called, so isBlockImg is still
		// false here.
		getSettings().setBlockNetworkImage(isBlockImg);
		getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				if (mWebViewLoadStatus != null) mWebViewLoadStatus.pageOnStart();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Stays true for web addresses, which tells the WebView not to load them itself;
				// only other addresses reach the default handling.
				boolean isSuperStart = true;
				if (url.contains("http://") || url.contains("https://"))
				{
					int type = 1;
					if (url.contains("http://forum.example")) type = 5;
					if (type != 1)
					{
						// For type 5 the URL is cut down to its last run of digits, e.g. an
						// address ending in /t/88/2041 becomes 2041; with no digits the full URL
						// is kept.
						Pattern r = Pattern.compile("\\d+");
						Matcher m = r.matcher(url);
						List<String> array = new ArrayList<String>();
						while (m.find())
						{
							array.add(m.group(0));
						}
						if (array.size() > 0)
						{
							url = array.get(array.size() - 1);
						}
					}
					if (!StringUtil.isEmptyString(url)) AppConfig.startTypeActivity(type, url, getContext(), false);
				}
				else
					isSuperStart = super.shouldOverrideUrlLoading(view, url);
				return isSuperStart;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				getSettings().setBlockNetworkImage(false);
				if (mWebViewLoadStatus != null) mWebViewLoadStatus.pageOnFinish();
				super.onPageFinished(view, url);
			}
		});

		setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				if (mWebViewLoadStatus != null) mWebViewLoadStatus.pageOnLoadProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, final String title)
			{
				if (mTitle != null)
				{
					// The title is written one second later through a Handler on the callback
					// thread, and mTitle is read again when that task runs.
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mTitle.setText(title);
						}
					}, 1000);
				}
				super.onReceivedTitle(view, title);
			}
		});
	}
	
	public void setTextView(TextView title)
	{
		mTitle = title;
	}
	
	public void setWebViewLoadStatus(WebViewLoadStatus mWebViewLoadStatus)
	{
		this.mWebViewLoadStatus = mWebViewLoadStatus;
	}
	
	/**
	 * Objects added after a page has loaded reach its scripts only after the next load.
	 */
	public void setJavaToWebView(Object obj,String InterfaceName)
	{
		addJavascriptInterface(obj, InterfaceName);
	}

	private class WebViewImageClick implements OnWebViewImageListener
	{
		@Override
		@JavascriptInterface
		public void onImageClick(String bigImageUrl)
		{

		}
	}

	public void loadTextToHtml(String html_data)
	{
		// Only a bare <body> tag is rewritten, so a body tag with attributes is left as it is;
		// null or empty input skips the rewrite.
		if (SkinManager.getInstance().needChangeSkin() && !StringUtil.isEmptyString(html_data))
			html_data = html_data.replace("<body>", "<body class=\"night\">");
		loadDataWithBaseURL(null, html_data, "text/html", "utf-8", null);
	}
}
