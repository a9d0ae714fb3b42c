/*
 * Scrollable row of text tabs built from VideoLiveListBean titles, with the selection kept in
 * mCurrentTab. setTabData rebuilds every tab view and reapplies the highlight. A click either
 * reports a reselect, or moves the selection, repaints all tabs and then notifies the listener.
 * The data list is kept by reference for getSelectPosition.
 */
package com.app.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bean.video.VideoLiveListBean;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频直播频道Tab（标题来自网络数据）
 */
public class NetCommonTabLayout extends HorizontalScrollView {
    private final LinearLayout mTabsContainer;
    private List<VideoLiveListBean> mTabData = new ArrayList<>();
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public NetCommonTabLayout(Context context) {
        this(context, null);
    }

    public NetCommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport lets the weight-1 tabs stretch across the whole width when they are
        // narrower than the view. Wider content scrolls instead.
        setFillViewport(true);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(List<VideoLiveListBean> tabData) {
        mTabData = tabData;
        mTabsContainer.removeAllViews();
        // The selection carries over to new data only if it is still in range. For example, if tab
        // 4 is selected and 3 new tabs arrive, it resets to 0.
        if (mCurrentTab >= tabData.size()) mCurrentTab = 0;
        // 15 dp converted to pixels: a density of 2.0 gives 30 px on each side.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabData.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabData.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            // Copied into a final local so each click lambda keeps its own index.
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabSelection();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public VideoLiveListBean getSelectPosition(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current data.
        return mTabData.get(position);
    }

    private void onTabClick(int position) {
        // Clicking the selected tab only reports a reselect and leaves the state unchanged.
        if (position == mCurrentTab) {
            if (mListener != null) mListener.onTabReselect(position);
            return;
        }
        mCurrentTab = position;
        updateTabSelection();
        if (mListener != null) mListener.onTabSelect(position);
    }

    private void updateTabSelection() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            // The cast holds because setTabData adds only TextViews to the container.
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setSelected(selected);
            // The selected tab gets the highlight colour and bold text, and all others go back to
            // the normal colour and weight.
            tab.setTextColor(selected ? 0xFFE53935 : 0xFF666666);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
