/*
 * Pull-to-refresh layout whose progress spinner uses the theme colour.
 */
package com.braneren.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.braneren.R;

/**
 * 下拉刷新 in the theme colour.
 */
public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {

    public BaseSwipeRefreshLayout(Context context) {
        // Delegating with null attributes gives instances built in code the same colour as those
        // inflated from XML.
        this(context, null);
    }

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.theme);
    }
}
