/*
 * Provides slide transitions for switching activities and for swapping two views in place, loaded
 * from the push_left and push_right animation resources. Forward moves use the left pair; going
 * back uses the right pair.
 */
package com.app.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jxnews.yctt.R;

public class ActivityStartAndFinshAnimation
{
	public static void ActivityStartAnimation(Activity aty) //activity跳转动画
	{
		// overridePendingTransition takes effect only when it is called right after startActivity
		// or finish.
		aty.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static void ActivityFinish(Activity aty) //activity跳转动画
	{
		aty.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public static void startShowNextAnimation(View currentView, View next, final Activity ac)
	{
		Animation animation = AnimationUtils.loadAnimation(ac, R.anim.push_left_in);
		// setAnimation attaches each animation to its view instead of starting it with
		// startAnimation.
		next.setAnimation(animation);
		animation = AnimationUtils.loadAnimation(ac, R.anim.push_left_out);
		currentView.setAnimation(animation);
	}

	public static void startShowTopAnimation(View currentView, View top, final Activity ac)
	{
		Animation animation = AnimationUtils.loadAnimation(ac, R.anim.push_right_in);
		currentView.setAnimation(animation);
		animation = AnimationUtils.loadAnimation(ac, R.anim.push_right_out);
		top.setAnimation(animation);
	}
}
