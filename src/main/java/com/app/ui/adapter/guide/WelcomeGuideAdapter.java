/*
 * Builds the pages of a guide banner from a list of drawable resource ids, one full image per
 * page. A jump button appears only on the last page. Its click goes to an optional OnJumpClickL
 * callback that the host registers with setOnJumpClickL.
 */
package com.app.ui.adapter.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.ui.view.banner.widget.Banner.BaseIndicatorBanner;
import com.app.utils.ViewFindUtils;
import com.jxnews.yctt.R;

/**
 * 描述:引导页适配器
 */
public class WelcomeGuideAdapter extends BaseIndicatorBanner<Integer, WelcomeGuideAdapter> {
    /**
     * Stays null until a callback is set, and jump clicks do nothing while it is null.
     */
    private OnJumpClickL onJumpClickL;

    public WelcomeGuideAdapter(Context context) {
        super(context);
    }

    public WelcomeGuideAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WelcomeGuideAdapter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor sets the flag. The two-argument constructor reaches it through
        // this(...), but the Context-only constructor skips it.
        setBarShowWhenLast(false);//是否在滚动到最后一个的时候不显示指示器
    }


    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(mContext, R.layout.welcome_guide_item_layout, null);
        ImageView iv = ViewFindUtils.find(inflate, R.id.iv);
        TextView tv_jump = ViewFindUtils.find(inflate, R.id.tv_jump);

        // With three images, only position 2 shows the jump button, and mDatas must already hold
        // the pages when views are created.
        tv_jump.setVisibility(position == mDatas.size() - 1 ? View.VISIBLE : View.GONE);
        ThisAppApplication.displayResource("drawable://" + mDatas.get(position),iv);
        tv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onJumpClickL != null) {
                    onJumpClickL.onJumpClick();
                }
            }
        });
        return inflate;
    }

    public void setOnJumpClickL(OnJumpClickL onJumpClickL) {
        this.onJumpClickL = onJumpClickL;
    }

    public interface OnJumpClickL {
        void onJumpClick();
    }

}
