/*
 * Contract for an indicator view bound to a ViewPager. It extends the pager's page-change
 * listener, so an implementation handles scroll and selection callbacks itself and passes them on
 * to any listener set through setOnPageChangeListener.
 */
package com.braneren.views.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Extending OnPageChangeListener means every indicator must also implement onPageScrolled,
 * onPageSelected and onPageScrollStateChanged alongside the binding methods below.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     * 绑定到ViewPager
     *
     * @param view viewPager
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     * 绑定到ViewPager
     *
     * @param view        viewPager
     * @param initialPosition 位置
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     *
     * <p>This <strong>must</strong> be used if you need to set the page before
     * the views are drawn on screen (e.g., default start page).</p>
     *
     * @param item 位置
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     * 设置页面变化监听
     *
     * @param listener 页面变化监听
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     * 刷新通知
     */
    void notifyDataSetChanged();

}
