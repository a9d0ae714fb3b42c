/*
 * Popup that shows a short text just above a view, then moves it upward and fades it out, e.g.
 * "+1" after a like. show sizes the window to the text plus the rise distance and places it so the
 * text starts right above the anchor. When the animation ends the popup is dismissed. The text
 * must be set with setTextInfo before show, because show measures it.
 */
package com.app.ui.view.goodview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 点赞 "+1" 效果：在控件上方弹出文字，上升并淡出
 */
public class GoodView extends PopupWindow {
    private static final int DURATION = 800;
    private final TextView mText;
    /**
     * Rise distance of 60dp, which is also added to the popup height so the text never leaves the
     * window.
     */
    private final int mDistance;

    public GoodView(Context context) {
        super(context);
        mText = new TextView(context);
        // Bottom gravity puts the text at the bottom of the taller window, just above the anchor.
        mText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mText.setIncludeFontPadding(false);
        mDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        setContentView(mText);
        setBackgroundDrawable(new ColorDrawable(0));
        // The popup ignores touches, so taps pass to the views underneath; clipping is off so it
        // may extend past the screen edges.
        setTouchable(false);
        setClippingEnabled(false);
    }

    public void setTextInfo(String text, int textColor, int textSizeSp) {
        mText.setText(text);
        mText.setTextColor(textColor);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    public void show(View anchor) {
        // A repeated show restarts cleanly: the old popup is closed, its animation cancelled and
        // the offset and alpha reset.
        if (isShowing()) dismiss();
        mText.animate().cancel();
        mText.setTranslationY(0);
        mText.setAlpha(1f);
        mText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mText.getMeasuredWidth();
        // E.g. a 40px text at density 2 gives 40 + 120 = 160px of height.
        int height = mText.getMeasuredHeight() + mDistance;
        setWidth(width);
        setHeight(height);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centres the popup horizontally on the anchor and puts its bottom edge at the anchor's
        // top, since the y position is the anchor's top minus the height.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + (anchor.getWidth() - width) / 2, location[1] - height);
        mText.animate().translationY(-mDistance).alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) dismiss();
            }
        }).start();
    }
}
