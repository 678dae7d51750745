/*
 * Shows the current user's points or balances, chosen by user type, and opens the recharge and
 * balance-password screens. onCreate makes one of two sections visible: type 1 shows the merchant
 * section with video balance and balance, and any other type shows the points section. onResume
 * rewrites the balance text from the stored user info each time the screen returns to the
 * foreground. All values come from UserUtils rather than a request made here.
 */
package com.braneren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneren.R;
import com.braneren.base.BaseActivity;
import com.braneren.utils.UserUtils;

/**
 * 我的积分余额页面
 */
public class MyIntegralActivity extends BaseActivity implements View.OnClickListener {


    private Toolbar toolbar;
    private LinearLayout ll_integral;
    private LinearLayout ll_mechar;
    private TextView tv_all;
    private TextView tv_integral;
    private TextView tv_recharge;
    private TextView tv_all_money;
    private TextView tv_set_psw;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        setActionBarUpEnable();
        toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        tv_set_psw = (TextView) findViewById(R.id.tv_set_psw);
        tv_recharge.setOnClickListener(this);
        tv_set_psw.setOnClickListener(this);

        ll_integral = (LinearLayout) findViewById(R.id.ll_integral);
        ll_mechar = (LinearLayout) findViewById(R.id.ll_mechar);

        // Type 1 gets the merchant layout; every other value, including 0, gets the points layout.
        if (UserUtils.getUserType() == 1) {
            ll_mechar.setVisibility(View.VISIBLE);
            // Numbers are turned into display text by appending an empty string.
            tv_all.setText(UserUtils.getUserInfo().getVideoBalance() + "");
            tv_all_money.setText(UserUtils.getUserInfo().getBalance() + "");
        } else {
            ll_integral.setVisibility(View.VISIBLE);
            tv_integral.setText(UserUtils.getUserInfo().getIntegral() + "");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //充值
            case R.id.tv_recharge:
                // The balance shown here is refreshed in onResume on return from this screen.
                startActivity(new Intent(context, RechargeActivity.class));
                break;
            //设置密码
            case R.id.tv_set_psw:
                startActivity(new Intent(context, SetBalancePswActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first show too, so the balance is written twice then; it writes
        // tv_all_money even for non-merchant users, whose merchant section is not made visible.
        tv_all_money.setText(UserUtils.getUserInfo().getBalance()+"");
    }
}
