/*
 * Lets a logged-in user set the balance payment password after SMS verification. The phone number
 * from UserUtils.getUserInfo() is shown and sent with both requests. getCode asks the server to
 * send a code and, when error_code is 0, starts a countdown on handler that disables the resend
 * button. setPsw posts the typed password and code and closes the screen when error_code is 0.
 * Both requests show the pbar overlay and hide it in either callback, and a non-zero error code
 * shows the server's error_msg. The countdown shares the time field with getCode and is cancelled
 * in onDestroy.
 */
package com.braneren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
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
import com.braneren.utils.UserUtils;
import com.braneren.views.EditTextWithDelete;

import java.util.HashMap;
import java.util.Map;

// 设置/修改 账户余额密码
public class SetBalancePswActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_get_code;
    private TextView tv_mobile;
    private EditTextWithDelete et_psw;
    private EditTextWithDelete et_code;
    private LinearLayout ll_set;
    private RelativeLayout pbar;
    /**
     * Seconds left before a new code can be requested. It is reset to 60 on each successful send,
     * and -1 marks the end of the countdown.
     */
    private int time = 60;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_balance_psw);
        setActionBarUpEnable();
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_mobile.setText(UserUtils.getUserInfo().getPhoneNumber());

        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        et_psw = (EditTextWithDelete) findViewById(R.id.balance_psw);
        et_code = (EditTextWithDelete) findViewById(R.id.balance_code);
        tv_get_code.setOnClickListener(this);
        ll_set = (LinearLayout) findViewById(R.id.ll_set);
        ll_set.setOnClickListener(this);

        pbar = (RelativeLayout) findViewById(R.id.pbar);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.ll_set:
                setPsw();
                break;
        }
    }

    private void getCode() {
        pbar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("user_mobile", UserUtils.getUserInfo().getPhoneNumber()); // 手机号码
        params.put("MessageType", "P"); // 获取短信验证码类型:P:密码(P字母大写)R:注册 W：提现
        params.put("imei", imei);
        // On a network error only the overlay is hidden, so the button stays usable for another
        // try.
        queue.add(new GsonRequest<>(Request.Method.POST, "https://app.mall.example/Users/GetSmsCode?", BaseBean.class, params, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
                pbar.setVisibility(View.GONE);
                if (baseBean.getError_code() == 0) {
                    ToastUtils.showToast(context, "验证码已发送，注意查收!");
                    time = 60;
                    // Pending ticks are cleared before the first one is sent, so a second
                    // successful send restarts a single countdown instead of running two chains
                    // that each decrement time.
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(0);
                } else {
                    ToastUtils.showToast(context, baseBean.getError_msg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pbar.setVisibility(View.GONE);
            }
        }));
    }

    private void setPsw() {
        pbar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("user_mobile", UserUtils.getUserInfo().getPhoneNumber()); // 手机号码
        // The password and code are sent exactly as typed, with no local checks.
        params.put("paypass", et_psw.getText().toString()); // 新的密码
        params.put("verfyCode", et_code.getText().toString()); // 验证码
        queue.add(new GsonRequest<>(Request.Method.POST, "https://app.mall.example/Users/SetUserPayPassword", BaseBean.class, params, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
                pbar.setVisibility(View.GONE);
                if (baseBean.getError_code() == 0) {
                    ToastUtils.showToast(context, "设置成功，请牢记密码！");
                    // The screen closes only on success, and on failure it stays open so the user
                    // can retry.
                    finish();
                } else {
                    ToastUtils.showToast(context, baseBean.getError_msg());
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
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The next tick is scheduled before anything else, and it is removed again
                    // once time has reached -1.
                    sendEmptyMessageDelayed(0, 1000);
                    // Trace: the first tick shows "59S", and each following second counts down
                    // until the tick that takes time from 0 to -1. That tick restores "重新获取" and
                    // re-enables the button, and the tick after it sees -1 and stops the chain,
                    // for 61 ticks in all.
                    if (time == -1) {
                        removeMessages(0);
                    } else {
                        time--;
                        tv_get_code.setEnabled(false);
                        tv_get_code.setText(time + "S");
                        tv_get_code.setTextColor(getResources().getColor(R.color.gray));
                        if (time == -1) {
                            tv_get_code.setText("重新获取");
                            tv_get_code.setEnabled(true);
                            tv_get_code.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued ticks keeps the handler from updating the button after the screen is
        // destroyed.
        handler.removeMessages(0);
    }
}
