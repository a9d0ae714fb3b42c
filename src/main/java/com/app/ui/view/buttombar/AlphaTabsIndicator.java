/*
 * Treats each direct child as the tab for the page of the same index: a click jumps the ViewPager
 * there without animation, and each page selection restyles every tab. The selected tab is marked
 * selected, fully opaque and tinted with the app color, while the others are drawn at 0.6 alpha in
 * a fixed grey.
 */
package com.app.ui.view.buttombar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jxnews.yctt.R;

/**
 * 底部导航栏：子View即各个Tab，点击切换ViewPager，选中项随ViewPager变化（透明度、颜色）
 */
public class AlphaTabsIndicator extends LinearLayout {
    private ViewPager mViewPager;

    public AlphaTabsIndicator(Context context) {
        super(context);
    }

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call after the tabs are inflated; children added later get no click listener.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(v -> mViewPager.setCurrentItem(position, false));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Syncs the tabs to the pager's current page right away, since no selection event has
        // fired yet.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        int selectedColor = getResources().getColor(R.color.skin_day_app_color);
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setAlpha(selected ? 1f : 0.6f);
            tintText(tab, selected ? selectedColor : 0xFF888888);
        }
    }

    /**
     * Recurses through nested groups so every TextView inside a tab gets the color; other views
     * are left as they are.
     */
    private void tintText(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) tintText(group.getChildAt(i), color);
        }
    }
}
