/*
 * Pager adapter over a fragment list that it shares with the caller instead of copying. The caller
 * can change that list and then call notifyDataSetChanged.
 */
package com.app.ui.fragment.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Fragment分页适配器（列表可被外部清空重填后 notifyDataSetChanged）
 */
public class NewsFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Fragment> mFragments;

    public NewsFragmentStatePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop every current page on notifyDataSetChanged and
        // call getItem again, so the refilled list is what appears.
        return POSITION_NONE;
    }
}
