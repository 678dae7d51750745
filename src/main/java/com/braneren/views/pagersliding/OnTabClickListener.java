/*
 * Callback that receives the position of a tab when it is clicked.
 */
package com.braneren.views.pagersliding;

public interface OnTabClickListener {
    /**
     * tab 点击事件
     *
     * @param position 点击的位置
     */
    void onTabClick(int position);
}
