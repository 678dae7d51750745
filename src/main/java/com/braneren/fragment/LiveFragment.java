/*
 * Hosts two child pages, live rooms and recordings, in a ViewPager with tabs. initView inflates
 * the layout and builds the adapter on the child fragment manager. initData then fills the
 * fragment and title lists, which stay index-aligned, so tab i shows fragments[i] under titles[i].
 * setUserVisibleHint passes visibility on to the page currently shown.
 */
package com.braneren.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.braneren.R;
import com.braneren.adapter.OrderFragmentAdapter;
import com.braneren.base.BaseFragment;

import java.util.ArrayList;

/**
 * 直播: tabs for the live rooms and the recordings.
 */
public class LiveFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private OrderFragmentAdapter fragmentAdapter;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    @Override
    protected void initView() {
        addView(R.layout.fragment_live);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // 子页面由 child fragment manager 管理
        fragmentAdapter = new OrderFragmentAdapter(getChildFragmentManager());
    }

    @Override
    protected void initData() {
        // Cleared first so that a repeated initData does not add a second pair of pages; the new
        // instances replace the old ones in the adapter.
        fragments.clear();
        titles.clear();
        fragments.add(new LiveInFragment());
        fragments.add(new LiveHistoryFragment());
        titles.add("直播");
        titles.add("回放");
        fragmentAdapter.setFragment(fragments);
        fragmentAdapter.setTitles(titles);
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void setClick() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 切到直播页时, 当前子页也可见 (刷新列表)
        if (isVisibleToUser && viewPager != null) {
            // The null check covers calls made before initView. The index from getCurrentItem also
            // assumes that initData has already filled fragments.
            fragments.get(viewPager.getCurrentItem()).setUserVisibleHint(true);
        }
    }
}
