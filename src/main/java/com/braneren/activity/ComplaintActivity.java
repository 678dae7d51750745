/*
 * Sends a complaint about a store. The store id comes from the launching intent and the text from
 * one input. Tapping OK checks the text and then posts it with the user id. A progress overlay
 * covers the request. The server's message is always shown, and the screen closes only when
 * error_code is 0.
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
import com.braneren.bean.BaseBean;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.ToastUtils;
import com.braneren.utils.UserUtils;
import com.braneren.views.EditTextWithDelete;

import java.util.HashMap;
import java.util.Map;

/**
 * 投诉门店
 */
public class ComplaintActivity extends BaseActivity implements View.OnClickListener {
    private EditTextWithDelete et_content;
    private TextView tv_ok;
    private RelativeLayout pbar;
    /**
     * Kept as text because the request map takes strings. A missing storeId extra gives "0".
     */
    private String storeId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        setActionBarUpEnable();
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_content = (EditTextWithDelete) findViewById(R.id.et_content);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        pbar = (RelativeLayout) findViewById(R.id.pbar);
        tv_ok.setOnClickListener(this);
        // For example, an int extra of 37 becomes "37" here, once, instead of being converted on
        // every submit.
        storeId = String.valueOf(getIntent().getIntExtra("storeId", 0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // An empty complaint never reaches the server. A toast asks for content instead.
                if (TextUtils.isEmpty(et_content.getText().toString())) {
                    ToastUtils.showToast(context, "请输入投诉内容");
                } else {
                    post();
                }
                break;
        }
    }

    private void post() {
        pbar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("storeid", storeId);
        params.put("userid", UserUtils.getUserId());
        params.put("content", et_content.getText().toString());
        queue.add(new GsonRequest<>(Request.Method.POST, "http://app.shop.example/Stores/Complaint", BaseBean.class, params, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean data) {
                pbar.setVisibility(View.GONE);
                // Shown before the error_code check, so a rejected complaint leaves the screen
                // open with the server's reason visible.
                ToastUtils.showToast(context, data.getError_msg());
                if (data.getError_code() == 0) {
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error only the overlay is removed, and the typed text stays for
                // another attempt.
                pbar.setVisibility(View.GONE);
            }
        }));
    }
}
