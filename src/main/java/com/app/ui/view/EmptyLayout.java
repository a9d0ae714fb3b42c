/*
 * Full-area status view for a page, built in code from a progress spinner and a message line.
 * setErrorType chooses one of loading, network error, no data or hidden. It sets the visibility,
 * the spinner, the text and whether the view is clickable. Taps are forwarded to the registered
 * listener only in the error and no-data states, so a retry can be hooked there.
 */
package com.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面状态布局：加载中、网络错误、暂无数据、隐藏
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {
    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int HIDE_LAYOUT = 4;
    public static final int NODATA = 5;

    private final ProgressBar mProgress;
    private final TextView mMessage;
    private int mErrorState;
    private View.OnClickListener mListener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mMessage = new TextView(context);
        mMessage.setTextColor(0xFF999999);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessage.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (10 * getResources().getDisplayMetrics().density);
        addView(mMessage, lp);
        setOnClickListener(this);
        // setErrorType makes the view VISIBLE, so the visibility given by the layout is saved and
        // restored. A layout that declares it gone stays gone after construction.
        int visibility = getVisibility(); // 初始可见性由布局决定
        setErrorType(NETWORK_LOADING);
        setVisibility(visibility);
    }

    public void setErrorType(int type) {
        mErrorState = type;
        // HIDE_LAYOUT leaves the message text unchanged; only the whole view is hidden.
        setVisibility(type == HIDE_LAYOUT ? GONE : VISIBLE);
        mProgress.setVisibility(type == NETWORK_LOADING ? VISIBLE : GONE);
        if (type == NETWORK_ERROR) {
            mMessage.setText("网络错误，点击重试");
        } else if (type == NODATA) {
            mMessage.setText("暂无数据");
        } else if (type == NETWORK_LOADING) {
            mMessage.setText("加载中...");
        }
        // Only the error and no-data states take clicks, matching the check in onClick.
        setClickable(type == NETWORK_ERROR || type == NODATA);
    }

    public void setOnLayoutClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null && (mErrorState == NETWORK_ERROR || mErrorState == NODATA)) {
            mListener.onClick(v);
        }
    }
}
