/*
 * Backs a tabbed ViewPager with a list of fragments and a parallel list of titles, both kept in
 * the same order. The page count comes from the fragments alone, so titles needs at least as many
 * entries whenever page titles are read.
 */
package com.braneren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Tab 页面: the fragments and their tab titles, in the same order.
 */
public class OrderFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<? extends Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    public OrderFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragment(ArrayList<? extends Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException when titles is shorter than fragments, e.g. three
        // fragments with no titles set.
        return titles.get(position);
    }
}
