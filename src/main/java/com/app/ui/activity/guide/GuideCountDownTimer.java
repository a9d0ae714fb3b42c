package com.app.ui.activity.guide;

import android.os.CountDownTimer;

/**
 * 
 * 功能描述:计数类
 *
 */
public class GuideCountDownTimer extends CountDownTimer {
	
	/**
	 * Optional listener; until it is set, ticks and the finish callback are silently dropped.
	 */
	private countDownTimerImpl mcountDownTimerImpl;


	/**
	 * @param millisInFuture The number of millis in the future from the call
	 *   to {@link #start()} until the countdown is done and {@link #onFinish()}
	 *   is called.
	 * @param countDownInterval The interval along the way to receive
	 *   {@link #onTick(long)} callbacks.
	 */
	public GuideCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Both callbacks are forwarded only when a listener is present, so an unset timer still
		// runs but does nothing visible.
		if(mcountDownTimerImpl != null){
			mcountDownTimerImpl.onTick(millisUntilFinished);
		}
	}

	@Override
	public void onFinish() {
		if(mcountDownTimerImpl != null){
			mcountDownTimerImpl.onFinish();
		}
	}
	
	
	public static interface countDownTimerImpl{
		void onTick(long millisUntilFinished);
		
		void onFinish();
	}
	
	public void setCountDownTimerImpl(countDownTimerImpl impl){
		this.mcountDownTimerImpl = impl;
	}

}
