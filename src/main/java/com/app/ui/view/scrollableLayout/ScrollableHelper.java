/*
 * Holds whichever container currently supplies ScrollableLayout's inner scrolling view and answers
 * whether that view is at its top. It must be updated whenever the inner view changes, e.g. on a
 * page switch, or isTop checks a stale view.
 */
package com.app.ui.view.scrollableLayout;

import android.view.View;

/**
 * 记录 ScrollableLayout 当前的内部滚动视图
 */
public class ScrollableHelper {
    private ScrollableContainer mCurrentScrollableContainer;

    public interface ScrollableContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        mCurrentScrollableContainer = container;
    }

    /** 内部滚动视图是否已滚到顶部（没有时视为顶部） */
    public boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        // canScrollVertically(-1) is false when no upward scrolling is left, i.e. the view is at
        // its top.
        return view == null || !view.canScrollVertically(-1);
    }
}
