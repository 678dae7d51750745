package com.braneren.adapter;

import android.support.v4.app.FragmentManager;

import com.braneren.base.BaseFragment;

import java.util.ArrayList;

/**
 * 首页的 tab 页面: one page a fragment given through setFragments; the tabs are MainActivity's
 * radio buttons, so no titles.
 */
public class MainViewPagerAdapter extends OrderFragmentAdapter {

    public MainViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(ArrayList<BaseFragment> fragments) {
        setFragment(fragments);
    }
}
