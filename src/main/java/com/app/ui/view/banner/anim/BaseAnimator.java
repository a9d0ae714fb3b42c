/*
 * Base for indicator animations. playOn lets the subclass add its animators to the shared set,
 * then applies mDuration, which defaults to 200 ms, and starts the set.
 */
package com.app.ui.view.banner.anim;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * 轮播指示器动画基类
 */
public abstract class BaseAnimator {
    protected AnimatorSet mAnimatorSet = new AnimatorSet();
    protected long mDuration = 200;

    /** 往 mAnimatorSet 中加入作用于 view 的动画 */
    public abstract void setAnimation(View view);

    public void playOn(View view) {
        setAnimation(view);
        // AnimatorSet.setDuration overrides the duration of every child animation, so mDuration
        // replaces any duration a subclass set.
        mAnimatorSet.setDuration(mDuration);
        mAnimatorSet.start();
    }
}
