/*
 * Submits a return shipment's tracking number for the order passed in the "orderNo" intent extra,
 * and closes the screen once the server accepts it. A click on tv_ok checks that the field is
 * non-empty; post() then shows the progress overlay, sends both values, and hides the overlay on
 * either outcome.
 */
package com.braneren.activity;

import android.os.Bundle;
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
import com.braneren.bean.LoginBean;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.ToastUtils;
import com.braneren.views.EditTextWithDelete;

import java.util.HashMap;
import java.util.Map;

public class RefundActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_ok;
    private EditTextWithDelete et_no;
    /**
     * Read once in onCreate from the launching intent and posted unchanged as "orderno".
     */
    private String orderNo;
    private RelativeLayout pbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        setActionBarUpEnable();
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_no = (EditTextWithDelete) findViewById(R.id.et_no);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        pbar = (RelativeLayout) findViewById(R.id.pbar);
        tv_ok.setOnClickListener(this);
        orderNo = getIntent().getStringExtra("orderNo");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_ok:
                // Only emptiness is checked, so any non-empty text, spaces included, is sent as
                // the tracking number.
                if (TextUtils.isEmpty(et_no.getText().toString())){
                    ToastUtils.showToast(context,"输入运单号");
                }else {
                    post();
                }
                break;
        }
    }
    /**
     * The overlay stays visible until one of the two callbacks hides it, so both paths must clear
     * it.
     */
    private void post(){
        pbar.setVisibility(View.VISIBLE);
        Map<String,String> params = new HashMap<>();
        params.put("orderno",orderNo);
        params.put("expressno",et_no.getText().toString());
        GsonRequest<LoginBean> request = new GsonRequest<>(Request.Method.POST,
                "http://app.shop.example/Orders/ReturngoodsOrderApi",
                LoginBean.class, params, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(LoginBean data) {
                pbar.setVisibility(View.GONE);
                if (data.getError_code() == 0) {
                    // Success and failure both show the server's message; only success closes the
                    // screen.
                    ToastUtils.showToast(context, data.getError_msg());
                    finish();
                }else {
                    ToastUtils.showToast(context,data.getError_msg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pbar.setVisibility(View.GONE);
                ToastUtils.showToast(context, "服务器异常，稍后再试！");
            }
        });
        queue.add(request);
    }
}
