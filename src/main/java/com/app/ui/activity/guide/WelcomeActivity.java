/*
 * Runs the startup screen: either a three-page guide or an advert wait, after which it opens
 * MainActivity. onActivityCreate calls isFirst, which reads a start flag from shared preferences.
 * When the flag is true, it requests the advert list and starts a 5-second wait timer. When it is
 * false, it shows the guide pager, whose jump button opens MainActivity. Both timers call back
 * into this activity's onTick and onFinish, and either timer finishing calls startMainAcivity.
 */
package com.app.ui.activity.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.ad.AppAdvertBean;
import com.app.http.CallServer;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.ui.activity.MainActivity;
import com.app.ui.adapter.guide.WelcomeGuideAdapter;
import com.app.ui.view.banner.anim.select.ZoomInEnter;
import com.app.utils.AppConfig;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:欢迎页，引导页activity
 *
 */
public class WelcomeActivity extends BaseActivity<List<AppAdvertBean>> implements GuideCountDownTimer.countDownTimerImpl{
	private ImageView mWelImg;
	private TextView mTimeText;
	private GuideCountDownTimer mCountDownTimer;
	private long mCountDownInterval = 1000;// 回调时间
	/**
	 * Set true only when the advert response holds at least one item; onTick and onFinish show the
	 * skip countdown only then.
	 */
	private boolean isAdvert;// 是否有广告


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isWelCome = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		mWelImg = findView(R.id.welcome_img_id);
		mTimeText = findView(R.id.welcome_time_txt_id);

		isFirst();
	}

	/*
	 * 是否第一次启动
	 */
	private void isFirst() {
		if (SharedPreferencesUtil.getInstance().getFirstStartApp()) {
			findViewById(R.id.welcome_root_id).setVisibility(View.VISIBLE);
			// 第一次获取广告
			requestData();
			mWelImg.setVisibility(View.VISIBLE);
			
			// Fallback so the screen still moves on if the advert request never answers: this
			// 5-second timer's onFinish opens MainActivity.
			waitAllTime();
		} else {
			setGuideView();
		}

	}

	@Override
	protected int getActivitylayout() {
		return R.layout.welcome_main_layout;
	}

	@Override
	protected String getTitleText() {
		return null;
	}

	@Override
	protected void requestData() {
		AppRequest<List<AppAdvertBean>> req = new AppRequest<List<AppAdvertBean>>(
				HttpUrls.Ad+"Loading");
		req.setTypeToke(new TypeToken<List<AppAdvertBean>>() {});
		request(HttpUrls.Req_WELCOMEAD,
				req, this);
	}

	@Override
	public void onSucceed(int what, Response<List<AppAdvertBean>> response) {
		// Only the first advert is used; its bean is kept as the image's tag so click can read its
		// type and param.
		if (response.get() != null && response.get().size() > 0) {
			if(mWelImg!=null){
				mWelImg.setVisibility(View.VISIBLE);
				ThisAppApplication.downLoadImageWelCome(response.get().get(0).getBanner(),
						mWelImg);
				mWelImg.setTag(response.get().get(0));
			}
			isAdvert = true;
			startTimer();
		} else {
			startTimer();
		}
		super.onSucceed(what, response);
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.welcome_img_id:
			// With no advert loaded (null tag) or a type of 0, the click returns without calling
			// super.click; otherwise it opens the advert's target and finishes.
			AppAdvertBean adbean = (AppAdvertBean) v.getTag();
			if (adbean != null && adbean.getType() != 0) {
				AppConfig.startTypeActivity(adbean.getType(), adbean.getParam(),
						this, true);
				finish();
				break;
			}
			return;
		case R.id.welcome_time_txt_id:
			// The countdown text doubles as the skip button.
			startMainAcivity();
			break;
		}

		super.click(v);
	}

	/**
	 * 设置引导界面
	 */
	private void setGuideView() {
		List<Integer> res = new ArrayList<Integer>();
		res.add(R.mipmap.guide1);
		res.add(R.mipmap.guide2);
		res.add(R.mipmap.guide3);
		WelcomeGuideAdapter guide = findView(R.id.welcome_guide_id);
		guide.setVisibility(View.VISIBLE);
		guide.setIndicatorWidth(6f)
		.setIndicatorHeight(6f)
		.setIndicatorGap(12f)
		.setIndicatorCornerRadius(3.5f)
		.setSelectAnimClass(ZoomInEnter.class)
		.barPadding(0f, 10f, 0f, 10f)
		.setSource(res)
		.setAutoScrollEnable(false)
		.startScroll();
		
		guide.setOnJumpClickL(new WelcomeGuideAdapter.OnJumpClickL() {
			
			@Override
			public void onJumpClick() {
				startMainAcivity();
			}
		});


	}

	@Override
	public void onFailed(int what, Response<List<AppAdvertBean>> response) {
		startTimer();
		super.onFailed(what, response);
	}

	/**
	 * 开始计时
	 */
	private void startTimer() {
		// Cancelling the 5-second wait timer keeps its onFinish from also calling startMainAcivity
		// while the 3-second countdown runs.
		if(mWaitTimer!=null){
			mWaitTimer.cancel();
		}
		
		
		// 3000 ms with 1000 ms ticks; onTick divides by 1000 with truncation, so for example 2500
		// ms left shows "2s  跳过".
		mCountDownTimer = new GuideCountDownTimer(3000, mCountDownInterval);
		mCountDownTimer.setCountDownTimerImpl(this);
		mCountDownTimer.start();
	}

	/**
	 * 功能描述:进入首页
	 */
	private void startMainAcivity() {
		// Drops any pending advert request so its callback does not run after this screen is left.
		CallServer.getRequestInstance().cancelBySign(HttpUrls.Req_WELCOMEAD);
		startMyActivity(MainActivity.class);
		finish();
	}
	
	
	private GuideCountDownTimer mWaitTimer;
	private void waitAllTime(){
		mWaitTimer = new GuideCountDownTimer(5000, mCountDownInterval);
		mWaitTimer.setCountDownTimerImpl(this);
		mWaitTimer.start();
	}

	@Override
	protected void onDestroy() {
		// Both timers are cancelled so a late onFinish cannot open MainActivity after this
		// activity is destroyed.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		if (mWaitTimer != null) {
			mWaitTimer.cancel();
		}
		CallServer.getRequestInstance().cancelBySign(HttpUrls.Req_WELCOMEAD);
		super.onDestroy();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (isAdvert) {
			mTimeText.setVisibility(View.VISIBLE);
			int second = (int) (millisUntilFinished / 1000);
			mTimeText.setText(second + "s  跳过");
		}
		
		
	}

	@Override
	public void onFinish() {
		if (isAdvert) {
			mTimeText.setText("0s  跳过");
		}
		
		startMainAcivity();
		
	}

	/**
	 * Empty body, so Back is ignored during the countdown and the guide.
	 */
	@Override
	public void onBackPressed() {
	}

}
