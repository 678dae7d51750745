/*
 * Shows the user's orders in six tabs, one OrdersFragment per status, paged by a ViewPager and
 * linked to a TabLayout. The tab to open first comes from the "tab" intent extra, default 0.
 * getData builds titles and fragments in matching order, gives both to the adapter, and only then
 * attaches the adapter and selects the start tab.
 */
package com.braneren.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.braneren.R;
import com.braneren.adapter.OrderFragmentAdapter;
import com.braneren.base.BaseActivity;
import com.braneren.fragment.OrdersFragment;

import java.util.ArrayList;

/**我的订单
 */

public class MyOrderActivity extends BaseActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private OrderFragmentAdapter ordersFragmentAdapter;
    private ArrayList<OrdersFragment> ordersFragments = new ArrayList<>();    //Tab所对应的Fragment布局
    private ArrayList<String> titles = new ArrayList<>();                          //Tab的标题
    /**
     * Index of the tab to open first, from 0 (all orders) to 5 (refunds).
     */
    private int whichTab;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        whichTab = getIntent().getIntExtra("tab", 0);
        setActionBarUpEnable();
        toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        ordersFragmentAdapter = new OrderFragmentAdapter(getSupportFragmentManager());
        // With six tabs, keeping five pages off screen keeps every fragment alive once created.
        viewPager.setOffscreenPageLimit(5);
        getData();
    }

    private void getData() {
        titles.add("全部");
        titles.add("待付款");
        titles.add("待发货");
        titles.add("已发货");
        titles.add("完成");
        titles.add("退款");
        // Each fragment gets its index i, and its position matches the titles list, so fragment 5
        // sits under the refund title.
        for (int i = 0; i < 6; i++) {
            ordersFragments.add(new OrdersFragment().getFragment(i));
        }
        //设置tab标题
        ordersFragmentAdapter.setFragment(ordersFragments);
        // Titles and fragments must be set before setAdapter so the pager and tabs are built from
        // them.
        ordersFragmentAdapter.setTitles(titles);
        viewPager.setAdapter(ordersFragmentAdapter);
        // Follows setAdapter so the tabs are created from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        // false jumps straight to the chosen tab without the scroll animation.
        viewPager.setCurrentItem(whichTab, false);
    }
}
