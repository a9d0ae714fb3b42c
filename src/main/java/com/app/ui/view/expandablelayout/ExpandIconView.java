/*
 * Chevron icon that morphs between pointing down and pointing up. State is kept as a fraction from
 * 0 to 1, and onDraw places the two ends and the tip as linear functions of it. setState either
 * jumps to the target fraction or animates to it from wherever it currently is.
 */
package com.app.ui.view.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 展开/收起箭头：state 0 向下（更多），1 向上（收起）
 */
public class ExpandIconView extends View {
    private static final int MORE = 0;
    private static final int LESS = 1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Set immediately by setState, while mFraction may still be animating towards it.
     */
    private int mState = MORE;
    /** 0 向下 ... 1 向上 */
    private float mFraction;
    private ValueAnimator mAnimator;

    public ExpandIconView(Context context) {
        this(context, null);
    }

    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFF999999);
    }

    public void switchState(boolean animate) {
        setState(mState == MORE ? LESS : MORE, animate);
    }

    public void setState(int state, boolean animate) {
        // Any value other than LESS is treated as MORE.
        mState = state == LESS ? LESS : MORE;
        float target = mState == LESS ? 1f : 0f;
        // Cancelling first means a quick second toggle animates back from the current fraction
        // without a jump.
        if (mAnimator != null) mAnimator.cancel();
        if (animate) {
            // Starts from the current fraction, so reversing halfway takes the same 150ms over a
            // shorter distance.
            mAnimator = ValueAnimator.ofFloat(mFraction, target).setDuration(150);
            mAnimator.addUpdateListener(a -> {
                mFraction = (float) a.getAnimatedValue();
                invalidate();
            });
            mAnimator.start();
        } else {
            mFraction = target;
            invalidate();
        }
    }

    public void setArrowColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is 24dp (48px at density 2), reduced or replaced as the parent's spec
        // requires.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // At fraction 0 the ends sit at 0.35h and the tip at 0.65h, which points down. At 1 they
        // swap, which points up. At 0.5 all three points are at 0.5h and the arrow is a flat line.
        float side = h * (0.35f + 0.3f * mFraction);  // 两端的y
        float tip = h * (0.65f - 0.3f * mFraction);   // 尖端的y
        mPath.reset();
        mPath.moveTo(w * 0.25f, side);
        mPath.lineTo(w * 0.5f, tip);
        mPath.lineTo(w * 0.75f, side);
        canvas.drawPath(mPath, mPaint);
    }
}
