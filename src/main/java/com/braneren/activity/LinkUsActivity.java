/*
 * Supplies the title and the fixed page address that BaseWebActivity loads to show the contact-us
 * page.
 */
package com.braneren.activity;

import com.braneren.base.BaseWebActivity;

/**
 * 联系我们
 */
public class LinkUsActivity extends BaseWebActivity {

    @Override
    protected String getPageTitle() {
        return "联系我们";
    }

    @Override
    protected String getPageUrl() {
        return "http://app.store.example/Home/LinkUs";
    }
}
