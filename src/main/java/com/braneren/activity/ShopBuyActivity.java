package com.braneren.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.braneren.R;
import com.braneren.base.BaseActivity;

/**
 * Screen built on the activity_product_buy layout. The toolbar arrow closes it, and taps on tv_buy
 * are routed through onClick by view id.
 */
public class ShopBuyActivity extends BaseActivity implements View.OnClickListener {
    private TextView buy;
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_buy);
        setActionBarUpEnable();
        toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buy = (TextView) findViewById(R.id.tv_buy);
        buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy:

                break;
        }
    }
}
