/*
 * Hosts the forum list fragment under the title bar, creating it in onActivityCreate and asking it
 * to start loading straight away.
 */
package com.app.ui.activity.user;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.app.ui.activity.BaseActivity;
import com.app.ui.fragment.main.JxNewsMainBbsPageItemFragment;
import com.jxnews.yctt.R;

/**
 * Describe:我的论坛
 * 
 */
public class UserBBsMainActivity extends BaseActivity<String> {
	private JxNewsMainBbsPageItemFragment mBBsFragment;

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		initFragment();
	}
	
	/**
	 * 论坛
	 */
	private void initFragment(){
		FragmentManager fg = getSupportFragmentManager();
		FragmentTransaction transaction = fg.beginTransaction();
		// replace removes any fragment already in the container, so a recreated activity ends up
		// holding only this new instance.
		mBBsFragment = new JxNewsMainBbsPageItemFragment();
		transaction.replace(R.id.user_wz_main_id, mBBsFragment);
		transaction.commit();
		// initRequest is called on the same instance that was just handed to the transaction.
		mBBsFragment.initRequest();
		
	}

	@Override
	protected int getActivitylayout() {
		return R.layout.user_wz_main_layout;
	}

	@Override
	protected String getTitleText() {
		return "我的论坛";
	}
}
