/*
 * Shows the about-us web page by giving BaseWebActivity a fixed title and page URL.
 */
package com.braneren.activity;

import com.braneren.base.BaseWebActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseWebActivity {

    @Override
    protected String getPageTitle() {
        return "关于我们";
    }

    @Override
    protected String getPageUrl() {
        return "http://app.store.example/Home/About";
    }
}
