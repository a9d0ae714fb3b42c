/*
 * Shows the 我的问政 screen by placing the shared page fragment, set to AppConstant.IS_USER_WZ, in
 * this layout's container and starting its first load.
 */
package com.app.ui.activity.user;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.app.ui.activity.BaseActivity;
import com.app.ui.fragment.main.JxNewsMainWzPageItemFragment;
import com.app.utils.AppConstant;
import com.jxnews.yctt.R;

/**
 * 我的问政
 *
 */
public class UserWzMainActivity extends BaseActivity<String> {

    private JxNewsMainWzPageItemFragment mWzFragment;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

        initFragment();

    }

    private void initFragment() {

        FragmentManager fg = getSupportFragmentManager();
        FragmentTransaction transaction = fg.beginTransaction();
        mWzFragment = new JxNewsMainWzPageItemFragment();
        // The view type is set before the fragment is added, so it is in place when the
        // transaction runs.
        mWzFragment.setTypeView(AppConstant.IS_USER_WZ);
        transaction.replace(R.id.user_wz_main_id, mWzFragment);
        // commit schedules the replace rather than running it at once, and initRequest is then
        // called directly on the new instance.
        transaction.commit();
        mWzFragment.initRequest();
    }

    @Override
    protected int getActivitylayout() {
        return R.layout.user_wz_main_layout;
    }

    @Override
    protected String getTitleText() {
        return "我的问政";
    }


}
