/*
 * Hosts a JxNewsProgessWebFragment in the progress_webview_fg_id container and hands it the "id"
 * intent extra as its URL. The fragment's initRequest is started 500 ms after the transaction is
 * committed. The activity title is always empty.
 */
package com.app.ui.activity.web;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.app.ui.activity.BaseActivity;
import com.app.ui.fragment.main.JxNewsProgessWebFragment;
import com.jxnews.yctt.R;

public class JxNewsProgressWebActivity extends BaseActivity<String> {

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		initFragment();
	}
	
	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		final JxNewsProgessWebFragment fragment = new JxNewsProgessWebFragment();
		fragment.setUrl(getIntent().getStringExtra("id"));
		transaction.add(R.id.progress_webview_fg_id, fragment);
		// This commit runs asynchronously and does not throw if the activity state has already
		// been saved.
		transaction.commitAllowingStateLoss();
		
		// The 500 ms delay gives the asynchronous commit time to attach the fragment before
		// initRequest is called on it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				fragment.initRequest();
			}
		}, 500);
	}

	@Override
	protected int getActivitylayout() {
		return R.layout.progress_webview_layout;
	}

	@Override
	protected String getTitleText() {
		return "";
	}

}
