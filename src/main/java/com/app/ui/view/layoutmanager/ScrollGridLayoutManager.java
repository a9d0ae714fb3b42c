/*
 * Grid layout manager whose vertical scrolling can be switched off. Once it is disabled,
 * canScrollVertically reports false, so the list stops scrolling itself while still laying out its
 * items.
 */
package com.app.ui.view.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 可禁止竖直滚动的网格布局管理器
 */
public class ScrollGridLayoutManager extends GridLayoutManager {
    private boolean isScrollEnabled = true;

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean flag) {
        isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }
}
