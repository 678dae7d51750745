/*
 * Resets a forgotten password by SMS code. The get-code button checks the phone number and posts
 * it with message type P to request a code. A successful reply starts a one-second countdown on
 * the handler, which disables the button and shows the seconds left. The OK button reads the phone
 * number, code and new password, checks that all are filled and the password length is valid, then
 * posts them. The screen closes when the server returns error_code 0.
 */
package com.braneren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.base.BaseActivity;
import com.braneren.bean.BaseBean;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.ToastUtils;
import com.braneren.views.EditTextWithDelete;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码
 */
public class GetPswBackActivity extends BaseActivity implements View.OnClickListener {
    private EditTextWithDelete ed_mobile;
    private EditTextWithDelete ed_code;
    private EditTextWithDelete ed_psw;
    private TextView tv_get_code;
    private TextView tv_ok;
    private RelativeLayout pbar;
    /**
     * Copied from the inputs on each button press, so getCode and findPsw send the values from
     * that tap.
     */
    private String mMobile;
    private String mCode;
    private String mPsw;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_psw_back);
        setActionBarUpEnable();
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ed_mobile = (EditTextWithDelete) findViewById(R.id.ed_mobile);
        ed_code = (EditTextWithDelete) findViewById(R.id.ed_code);
        ed_psw = (EditTextWithDelete) findViewById(R.id.ed_psw);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        pbar = (RelativeLayout) findViewById(R.id.pbar);
        tv_get_code.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                mMobile = ed_mobile.getText().toString();
                if (TextUtils.isEmpty(mMobile)) {
                    ToastUtils.showToast(context, "请输入手机号");
                } else {
                    getCode();
                }
                break;
            case R.id.tv_ok:
                mMobile = ed_mobile.getText().toString();
                mCode = ed_code.getText().toString();
                mPsw = ed_psw.getText().toString();
                // All three fields must be non-empty before the password length is checked.
                if (TextUtils.isEmpty(mMobile) || TextUtils.isEmpty(mCode) || TextUtils.isEmpty(mPsw)) {
                    ToastUtils.showToast(context, "输入完整信息！");
                } else if (mPsw.length() > 5 && mPsw.length() < 19) {
                    findPsw();
                } else {
                    ToastUtils.showToast(context, "密码需要6-18位");
                }
                break;
        }
    }

    private void findPsw() {
        pbar.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("user_mobile", mMobile);
        map.put("user_psw", mPsw);
        map.put("verfyCode", mCode);
        queue.add(new GsonRequest<>(Request.Method.POST, "https://app.shop.example/Users/FindPassword", BaseBean.class, map, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean data) {
                pbar.setVisibility(View.GONE);
                ToastUtils.showToast(context, data.getError_msg());
                if (data.getError_code() == 0) {
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pbar.setVisibility(View.GONE);
            }
        }));
    }

    private void getCode() {
        pbar.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("user_mobile", mMobile);
        map.put("MessageType", "P");
        map.put("imei", imei);
        queue.add(new GsonRequest<>(Request.Method.POST, "http://app.shop.example/Users/GetSmsCode?", BaseBean.class, map, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean data) {
                pbar.setVisibility(View.GONE);
                if (data.getError_code() == 0) {
                    ToastUtils.showToast(context, "验证码已发送，注意查收!");
                    // Resetting time and removing pending ticks before the first tick means a
                    // second successful request restarts at 60, instead of running two countdowns
                    // at once.
                    time = 60;
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(0);
                } else {
                    ToastUtils.showToast(context, data.getError_msg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pbar.setVisibility(View.GONE);
            }
        }));
    }

    // 验证码倒计时
    private int time = 60;
    /**
     * Ticks once per second on message 0. time holds the seconds left, and -1 marks the end, at
     * which the ticks stop.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The next tick is queued first and removed below once the countdown is over, so
                // each running tick schedules exactly one follower.
                sendEmptyMessageDelayed(0, 1000);
                // Reached on the tick after the button was re-enabled. Removing the message just
                // queued ends the loop.
                if (time == -1) {
                    removeMessages(0);
                } else {
                    // Starting from 60, the first tick shows 59S and later ticks count down to 0S.
                    // The tick after that brings time to -1.
                    time--;
                    tv_get_code.setEnabled(false);
                    tv_get_code.setText(time + "S");
                    tv_get_code.setTextColor(getResources().getColor(R.color.gray));
                    // At -1 the retry label replaces the number at once, so 0S is the last count
                    // shown before the button is enabled again.
                    if (time == -1) {
                        tv_get_code.setText("重新获取");
                        tv_get_code.setEnabled(true);
                        tv_get_code.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        }
    };
}
