/*
 * Each setList call rebuilds the grid of remote images from scratch. Rows are horizontal
 * LinearLayouts whose weight sum equals mMaxRowCount, and each image takes weight 1. The setters
 * only store values, so they must be called before setList to have any effect.
 */
package com.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.ThisAppApplication;

import java.util.List;

/**
 * 多图网格布局（单行或多行，每行 maxRowCount 张）
 */
public class MultiImageViewLayout extends LinearLayout {
    private boolean mIsOneRow;
    private boolean mNotClick;
    private int mOneRowHeight;
    private int mImagePadding;
    private int mMaxRowCount = 3;

    public MultiImageViewLayout(Context context) {
        this(context, null);
    }

    public MultiImageViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setIsOneRow(boolean isOneRow) {
        mIsOneRow = isOneRow;
    }

    public void setNotClick(boolean notClick) {
        mNotClick = notClick;
    }

    public void setOneRowHeight(int px) {
        mOneRowHeight = px;
    }

    public void setPxImagePadding(int px) {
        mImagePadding = px;
    }

    public void setMaxRowCount(int count) {
        // Clamped to at least 1, which keeps the modulo in setList from dividing by zero.
        mMaxRowCount = Math.max(1, count);
    }

    public void setList(List<String> urls) {
        removeAllViews();
        if (urls == null) return;
        // One-row mode caps the count: with 5 URLs and 3 per row it shows 3, while normal mode
        // places all 5 over two rows.
        int count = mIsOneRow ? Math.min(urls.size(), mMaxRowCount) : urls.size();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            int column = i % mMaxRowCount;
            if (column == 0) {
                row = new LinearLayout(getContext());
                LayoutParams rowLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowLp.topMargin = i == 0 ? 0 : mImagePadding;
                addView(row, rowLp);
                // The weight sum stays at mMaxRowCount even in a short last row. So two images in
                // a three-slot row each keep a third of the width instead of stretching.
                row.setWeightSum(mMaxRowCount);
            }
            // The subclass is used when mOneRowHeight is 0 or less; a fixed height uses a plain
            // ImageView.
            ImageView iv = mOneRowHeight > 0 ? new ImageView(getContext()) : new ImageView(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec); // 无指定高度时为正方形
                }
            };
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setClickable(!mNotClick);
            LayoutParams lp = new LayoutParams(0, mOneRowHeight > 0 ? mOneRowHeight : LayoutParams.WRAP_CONTENT, 1f);
            // Spacing goes only between items: a left margin on columns after the first and a top
            // margin on rows after the first.
            lp.leftMargin = column == 0 ? 0 : mImagePadding;
            row.addView(iv, lp);
            // Loads through the application helper, so relative server paths are expanded and an
            // empty entry loads nothing.
            ThisAppApplication.downLoadImage(urls.get(i), iv);
        }
    }
}
