/*
 * Banner base class that draws one rounded dot per data item and highlights the current one.
 * onCreateIndicator builds the dot views and keeps them in a list. setCurrentIndicator then
 * recolours every dot and can optionally play an animator on the selected one. The
 * self-referencing type parameter lets the fluent setters return the concrete subclass. The
 * setters only store values, so they must be called before the indicator is created.
 */
package com.app.ui.view.banner.widget.Banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.ui.view.banner.anim.BaseAnimator;
import com.app.ui.view.banner.widget.Banner.base.BaseBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 带圆点指示器的轮播图
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {
    /**
     * The selected dot is opaque white and the others are semi-transparent white.
     */
    private static final int SELECT_COLOR = Color.WHITE;
    private static final int UNSELECT_COLOR = 0x88FFFFFF;
    /**
     * Sizes are kept in dp and only converted with dp2px when the views and shapes are built.
     */
    private float mIndicatorWidth = 6;
    private float mIndicatorHeight = 6;
    private float mIndicatorGap = 8;
    private float mIndicatorCornerRadius = 3;
    /**
     * Instantiated by reflection on each selection, so it needs an accessible no-argument
     * constructor.
     */
    private Class<? extends BaseAnimator> mSelectAnimClass;
    private final List<View> mIndicatorViews = new ArrayList<>();

    public BaseIndicatorBanner(Context context) {
        super(context);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 指示器宽度（dp） */
    @SuppressWarnings("unchecked")
    public T setIndicatorWidth(float width) {
        mIndicatorWidth = width;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setIndicatorHeight(float height) {
        mIndicatorHeight = height;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setIndicatorGap(float gap) {
        mIndicatorGap = gap;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setIndicatorCornerRadius(float radius) {
        mIndicatorCornerRadius = radius;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setSelectAnimClass(Class<? extends BaseAnimator> selectAnimClass) {
        mSelectAnimClass = selectAnimClass;
        return (T) this;
    }

    @Override
    protected View onCreateIndicator() {
        LinearLayout container = new LinearLayout(mContext);
        // Cleared first so a rebuild after a data change does not keep the dots of the previous
        // list.
        mIndicatorViews.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(mIndicatorWidth), dp2px(mIndicatorHeight));
            // Only the first dot has no left margin, e.g. 3 dots at the defaults span 3 × 6 + 2 ×
            // 8 = 34dp.
            lp.leftMargin = i == 0 ? 0 : dp2px(mIndicatorGap);
            container.addView(dot, lp);
            mIndicatorViews.add(dot);
        }
        return container;
    }

    @Override
    protected void setCurrentIndicator(int position) {
        for (int i = 0; i < mIndicatorViews.size(); i++) {
            // A new drawable per dot on every call, so no dot shares state with another.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(dp2px(mIndicatorCornerRadius));
            shape.setColor(i == position ? SELECT_COLOR : UNSELECT_COLOR);
            mIndicatorViews.get(i).setBackground(shape);
        }
        // An out-of-range position still recolours all dots as unselected, but plays no animation.
        if (mSelectAnimClass != null && position < mIndicatorViews.size()) {
            try {
                mSelectAnimClass.newInstance().playOn(mIndicatorViews.get(position));
            } catch (ReflectiveOperationException e) {
                // A reflection failure is rethrown unchecked, so a bad animator class crashes at
                // the first selection.
                throw new IllegalStateException(e);
            }
        }
    }
}
