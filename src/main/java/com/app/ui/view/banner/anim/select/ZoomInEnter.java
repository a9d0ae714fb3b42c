/*
 * Plays two animators together on the given view, scaling X and Y from 1 up to 1.5 and back to 1,
 * with the duration field set to 200.
 */
package com.app.ui.view.banner.anim.select;

import android.animation.ObjectAnimator;
import android.view.View;

import com.app.ui.view.banner.anim.BaseAnimator;

/**
 * 选中指示点放大进入
 */
public class ZoomInEnter extends BaseAnimator {
    public ZoomInEnter() {
        mDuration = 200;
    }

    @Override
    public void setAnimation(View view) {
        mAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.5f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.5f, 1f));
    }
}
