/*
 * Hosts a progress WebView that loads mUrl, which is set beforehand through setUrl and expanded by
 * AppConfig.fullUrl. The load happens the first time initRequest runs after the view exists. The
 * page title goes to the activity's title TextView, and the back key moves through web history
 * before it falls through.
 */
package com.app.ui.fragment.main;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.ui.fragment.BaseFragment;
import com.app.ui.view.webview.AppProgressWebView;
import com.app.utils.AppConfig;
import com.jxnews.yctt.R;

/**
 * 进度条WebView 通用Fragment
 */
public class JxNewsProgessWebFragment extends BaseFragment<String> {
    private AppProgressWebView mWebView;  //进度条WebView
    private String mUrl;  //网页链接

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public JxNewsProgessWebFragment() {
        noConstructor(R.layout.conven_main_layout);
    }

    @Override
    protected void init() {
        mWebView = (AppProgressWebView) mView.findViewById(R.id.progredd_webview_id);
        mWebView.setTitleText((TextView) getActivity().findViewById(R.id.app_title_txt_id));
        mWebView.setBackgroundColor(0); // 设置背景色
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return onKeyDown(keyCode, event);
            }
        });

    }

    @Override
    public void initRequest() {
        if (!isFirst) {
            setWebViewLoadUrl();
        }
    }

    /**
     * 设置webview加载地址
     */
    public void setWebViewLoadUrl() {
        // If init has not run yet, nothing loads and isFirst stays false, so a later initRequest
        // retries.
        if (mWebView != null) {
            mWebView.loadUrl(AppConfig.fullUrl(mUrl));
            isFirst = true;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only when the WebView has history; otherwise it returns false so
        // the key is handled elsewhere.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Replaces the current page with about:blank before the fragment is destroyed.
        mWebView.loadUrl("about:blank");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mWebView.reload();
        super.onPause();
    }

}
