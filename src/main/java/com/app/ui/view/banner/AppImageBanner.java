/*
 * Advertisement carousel on top of BaseIndicatorBanner. Each item view is an image loaded from the
 * bean's banner address, with an optional single-line title strip at the bottom. The title's right
 * padding grows with the item count, so the text stays clear of the indicator dots at the right
 * end of the bar. setEnableTouch turns swipe paging on or off through the pager.
 */
package com.app.ui.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.ad.AppAdvertBean;
import com.app.ui.view.banner.widget.Banner.BaseIndicatorBanner;

import java.util.List;

/**
 * 广告轮播图：图片 + 底部标题
 */
public class AppImageBanner extends BaseIndicatorBanner<AppAdvertBean, AppImageBanner> {

    public AppImageBanner(Context context) {
        super(context);
        init();
    }

    public AppImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppImageBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Puts the dots at the right end of the bar, which the title padding in onCreateItemView
        // leaves free.
        mBar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL); // 指示点靠右，标题在左
        barPadding(10, 12, 10, 12);
    }

    @Override
    public View onCreateItemView(int position) {
        AppAdvertBean bean = mDatas.get(position);
        FrameLayout item = new FrameLayout(mContext);
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The image is loaded asynchronously into the view; the item is returned before it
        // finishes.
        ThisAppApplication.downLoadImage(bean.getBanner(), iv);
        // Items with an empty title get the picture only, without the dark strip.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            TextView title = new TextView(mContext);
            title.setText(bean.getTitle());
            title.setTextColor(Color.WHITE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setSingleLine();
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setBackgroundColor(0x66000000);
            // Keeps about 16dp of right padding per dot plus 10dp. For 3 items that is 58dp, which
            // is more than the 3 default dots need (3 × 6 + 2 × 8 = 34dp).
            title.setPadding(dp2px(10), dp2px(8), dp2px(10 + 16 * mDatas.size()), dp2px(8));
            item.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        return item;
    }

    public List<AppAdvertBean> getSource() {
        return mDatas;
    }

    /**
     * Returns the bean at the position, not an index; an out-of-range position throws.
     */
    public Object getItemPosition(int position) {
        return mDatas.get(position);
    }

    /** false：禁止手势滑动（仍可点击） */
    public AppImageBanner setEnableTouch(boolean enableTouch) {
        // Inverts the flag for the pager's setNoScroll: false stops swipes while taps still reach
        // the item views.
        mViewPager.setNoScroll(!enableTouch);
        return this;
    }
}
