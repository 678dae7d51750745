/*
 * Shows the company-profile web page by giving BaseWebActivity a fixed title and page URL.
 */
package com.braneren.activity;

import com.braneren.base.BaseWebActivity;

/**
 * 企业风采
 */
public class CompanyActivity extends BaseWebActivity {

    @Override
    protected String getPageTitle() {
        return "企业风采";
    }

    @Override
    protected String getPageUrl() {
        return "http://app.store.example/Home/Company";
    }
}
