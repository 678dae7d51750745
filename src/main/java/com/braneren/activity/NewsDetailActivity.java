/*
 * Shows one news item passed as the Serializable "homeNews" extra. Its title is shown as plain
 * text, and its content is parsed as HTML so that tags in the content become styled text instead
 * of showing literally.
 */
package com.braneren.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.braneren.R;
import com.braneren.base.BaseActivity;
import com.braneren.bean.HomeNewsBean;

/**
 * 新闻详情
 */
public class NewsDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        setActionBarUpEnable();
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra is required: title and content are read from it without a null check.
        HomeNewsBean.Data news = (HomeNewsBean.Data) getIntent().getSerializableExtra("homeNews");
        ((TextView) findViewById(R.id.tv_title)).setText(news.getTitle());
        ((TextView) findViewById(R.id.tv_content)).setText(Html.fromHtml(news.getContent()));
    }
}
