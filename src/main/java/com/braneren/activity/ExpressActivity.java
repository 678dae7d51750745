/*
 * Shows courier tracking as a web page whose URL puts the intent's express_no extra in the orderno
 * query parameter.
 */
package com.braneren.activity;

import com.braneren.base.BaseWebActivity;

/**
 * 物流信息
 */
public class ExpressActivity extends BaseWebActivity {

    @Override
    protected String getPageTitle() {
        return "物流信息";
    }

    @Override
    protected String getPageUrl() {
        return "http://app.shop.example/Orders/Express?orderno=" + getIntent().getStringExtra("express_no");
    }
}
