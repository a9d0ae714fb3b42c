/*
 * Vertical container that scrolls itself to hide and reveal its first child. onMeasure gives the
 * children the layout's height plus the header height and records that header height as the scroll
 * limit. onInterceptTouchEvent takes over a drag once it passes the touch slop, if the header can
 * still move in that direction. For downward drags it also requires ScrollableHelper to report the
 * inner view at its top. onTouchEvent then turns finger movement into scrollBy calls, which
 * scrollTo keeps between 0 and the header height.
 */
package com.app.ui.view.scrollableLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 竖直容器：第一个子View为头部，上滑时先把头部滚出，再由内部滚动视图滚动；
 * 下拉时内部视图到顶后头部再滚回。其余子View占满头部以下的高度（最后一个用 layout_weight=1）。
 */
public class ScrollableLayout extends LinearLayout {
    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final int mTouchSlop;
    /**
     * Header height in px, i.e. the largest scrollY; it is 0 when the header is GONE.
     */
    private int mMaxY;
    private float mDownY;
    private float mLastY;
    /**
     * Whether the current gesture has been claimed; it is reset on down, up and cancel.
     */
    private boolean mDragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact or maximum height there is nothing to extend, so normal measuring is
        // used and mMaxY keeps its previous value.
        if (getChildCount() == 0 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The header is measured with unlimited height so its full natural height is known.
        measureChildWithMargins(getChildAt(0), widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
        mMaxY = getChildAt(0).getVisibility() == GONE ? 0 : getChildAt(0).getMeasuredHeight();
        // Children are measured in own height plus header height. E.g. 1000px with a 300px header
        // gives 1300px, so after scrolling 300px the content below fills all 1000px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) + mMaxY, MeasureSpec.EXACTLY));
        // The layout itself still reports only the height the parent allows; the extra part is
        // reached by scrolling.
        setMeasuredDimension(getMeasuredWidth(), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy goes through scrollTo, so every scroll is clamped. E.g. with mMaxY 300, a
        // request for 350 stops at 300 and one for -20 stops at 0.
        super.scrollTo(x, Math.max(0, Math.min(y, mMaxY)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) {
                    boolean up = dy < 0; // 手指上移，内容向上滚
                    // An upward drag is claimed while the header is not fully hidden. A downward
                    // drag is claimed only while the header is partly hidden and the inner view is
                    // at its top, so the inner list scrolls back first.
                    mDragging = up ? getScrollY() < mMaxY : getScrollY() > 0 && mHelper.isTop();
                    // Restarting from the point where the slop was passed keeps the header from
                    // jumping by the slop distance.
                    mLastY = ev.getY();
                }
                break;
            default:
                mDragging = false;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up makes dy positive, which scrolls the content up. The cast
                // drops the fraction, e.g. 100.0 to 96.6 gives 3.
                int dy = (int) (mLastY - ev.getY());
                scrollBy(0, dy);
                // In that example mLastY becomes 97.0, so the remaining 0.4px is applied on the
                // next move.
                mLastY -= dy; // 不足一像素的部分留到下一次
                return true;
            // Returns true for every action so the layout keeps receiving the rest of the gesture.
            default:
                mDragging = false;
                return true;
        }
    }
}
