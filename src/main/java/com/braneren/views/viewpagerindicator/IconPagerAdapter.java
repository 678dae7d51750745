package com.braneren.views.viewpagerindicator;

/**
 * 带有图标的底部导航
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
