/*
 * Shows a list of items as pages of a full-size pager, with a bottom-aligned bar laid over it.
 * Subclasses build each page view and one indicator view for the bar, and update that indicator
 * when a page is selected. Callers chain the setters and then call startScroll, which rebuilds the
 * bar and adapter and selects page 0. With auto scroll on and more than one item, it also starts a
 * main-thread timer that advances one page every 5000 ms and wraps to the first. Touching,
 * attaching and detaching pause or restart that timer.
 */
package com.app.ui.view.banner.widget.Banner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.ui.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图基类：ViewPager 显示 onCreateItemView 生成的页面，底部指示栏，可自动轮播
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {
    /**
     * Milliseconds, used between automatic advances and as the wait before scrolling resumes after
     * a touch or attach.
     */
    private static final long PERIOD = 5000;
    protected Context mContext;
    protected List<E> mDatas = new ArrayList<>();
    protected final NoScrollViewPager mViewPager;
    /** 底部指示栏 */
    protected final LinearLayout mBar;
    /**
     * Bound to the main looper, so the scroll task runs on the UI thread and can change the pager.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mIsAutoScrollEnable = true;
    private boolean mBarShowWhenLast = true;
    /**
     * Set by startScroll only when auto scroll is enabled and there are at least two items; it
     * gates the restarts in touch handling and attach.
     */
    private boolean mIsScrolling;
    private OnItemClickL mOnItemClickL;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // Example: with 3 items on page 2, (2 + 1) % 3 gives 0, so the banner wraps to the
            // first page; the task reposts itself, so one post keeps it running until
            // removeCallbacks.
            if (mDatas.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size());
            }
            mHandler.postDelayed(this, PERIOD);
        }
    };

    public BaseBanner(Context context) {
        this(context, null, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mViewPager = new NoScrollViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Routes swipes, timer advances and any setCurrentItem call to the same indicator and bar
        // update.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
        mBar = new LinearLayout(context);
        mBar.setGravity(Gravity.CENTER);
        LayoutParams barLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barLp.addRule(ALIGN_PARENT_BOTTOM);
        // The bar is added after the pager, so it is drawn over the bottom of the pages.
        addView(mBar, barLp);
    }

    /** 创建第 position 页的View */
    public abstract View onCreateItemView(int position);

    /** 创建指示器（放入底部指示栏） */
    protected abstract View onCreateIndicator();

    /** 选中第 position 页时更新指示器 */
    protected abstract void setCurrentIndicator(int position);

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        // A null list becomes an empty one; call startScroll afterwards to rebuild the pages.
        mDatas = list == null ? new ArrayList<E>() : list;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setAutoScrollEnable(boolean isAutoScrollEnable) {
        mIsAutoScrollEnable = isAutoScrollEnable;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setBarShowWhenLast(boolean isBarShowWhenLast) {
        mBarShowWhenLast = isBarShowWhenLast;
        return (T) this;
    }

    /** 指示栏内边距（dp） */
    @SuppressWarnings("unchecked")
    public T barPadding(float left, float top, float right, float bottom) {
        mBar.setPadding(dp2px(left), dp2px(top), dp2px(right), dp2px(bottom));
        return (T) this;
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        mOnItemClickL = onItemClickL;
    }

    /** 生成页面并开始（自动）轮播 */
    public void startScroll() {
        // Removing a pending task first keeps repeated calls from running two timers at once.
        pauseScroll();
        mBar.removeAllViews();
        // The bar holds at most one indicator view, and none when there is no data.
        if (!mDatas.isEmpty()) mBar.addView(onCreateIndicator());
        mViewPager.setAdapter(new InnerAdapter());
        mIsScrolling = mIsAutoScrollEnable && mDatas.size() > 1;
        // With no data the empty adapter is still set, but no page is selected and no timer
        // starts.
        if (mDatas.isEmpty()) return;
        mViewPager.setCurrentItem(0, false);
        // The pager may already be on item 0 and then fires no onPageSelected, so the indicator
        // and bar are updated directly.
        onPageChanged(0);
        if (mIsScrolling) mHandler.postDelayed(mScrollTask, PERIOD);
    }

    private void pauseScroll() {
        mHandler.removeCallbacks(mScrollTask);
    }

    private void onPageChanged(int position) {
        // Ignores positions past the end of the data, which can happen when the list shrinks under
        // pages already shown.
        if (position >= mDatas.size()) return;
        setCurrentIndicator(position);
        // Example: with 4 items and bar-show-when-last off, position 3 hides the bar and positions
        // 0 to 2 show it.
        mBar.setVisibility(!mBarShowWhenLast && position == mDatas.size() - 1 ? GONE : VISIBLE);
    }

    protected int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5
        // + 0.5, so 8 px.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down cancels the pending advance; up or cancel reposts it with a full period, not the
        // time that was left.
        if (mIsScrolling) { // 触摸时暂停自动轮播
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                pauseScroll();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                pauseScroll();
                mHandler.postDelayed(mScrollTask, PERIOD);
            }
        }
        // The event is passed on in every case, so swipes and page clicks still work while the
        // timer is paused.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching only removes the task and leaves mIsScrolling set, so reattaching resumes with
        // a full period.
        if (mIsScrolling) {
            pauseScroll();
            mHandler.postDelayed(mScrollTask, PERIOD);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        pauseScroll();
        super.onDetachedFromWindow();
    }

    /**
     * Each page object is the view itself, so isViewFromObject compares by identity and
     * destroyItem removes that view.
     */
    private class InnerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View item = onCreateItemView(position);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setting it after the pages exist
                    // still takes effect.
                    if (mOnItemClickL != null) mOnItemClickL.onItemClick(position);
                }
            });
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnItemClickL {
        void onItemClick(int position);
    }
}
