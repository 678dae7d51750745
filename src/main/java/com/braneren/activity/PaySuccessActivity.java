/*
 * Shows a short countdown after a payment and asks the server for the order's status partway
 * through it. onCreate reads the orderId extra and posts the first handler message; each message
 * lowers time and reschedules itself one second later until time reaches zero. On the tick where
 * time becomes 2, getStatus posts the order number, and on success it closes the product list and
 * purchase screens and this one, and opens MyOrderActivity.
 */
package com.braneren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.base.BaseActivity;
import com.braneren.bean.BaseBean;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付成功
 */
public class PaySuccessActivity extends BaseActivity {
    private TextView tv_time;
    /**
     * Countdown seconds; the first message, sent at once from onCreate, lowers it to 4.
     */
    private int time = 5;
    private String orderId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        setActionBarUpEnable();
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_time = (TextView) findViewById(R.id.tv_time);
        orderId=getIntent().getStringExtra("orderId");
        handler.sendEmptyMessage(0);
    }
    //支付成功后重新获取订单状态
    private void getStatus() {
        Map<String, String> map=new HashMap<>();
        map.put("orderno",orderId);
        // A null body is ignored, a non-zero error_code shows error_msg as a toast, and a network
        // error is only logged, so in each of those cases the screen stays open.
        GsonRequest<BaseBean> gsonRequest =new GsonRequest<>(Request.Method.POST, "http://api.shop.example/PayResult/GetOrderStatus",BaseBean.class,map,new Response.Listener<BaseBean>() {

            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean != null) {
                    if (baseBean.getError_code() == 0) {
                        try {
                            // The list and purchase screens are reached through their static
                            // instance fields and finished only if set.
                            if(ProductListActivity.instance!=null){
                                ProductListActivity.instance.finish();
                            }
                            if(ProductBuyActivity.instance!=null){
                                ProductBuyActivity.instance.finish();
                            }
                            finish();
                            // finish only marks this activity to close, so the startActivity call
                            // after it still runs and opens the orders screen on tab 2.
                            startActivity(new Intent(context, MyOrderActivity.class).putExtra("tab",2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showToast(context, baseBean.getError_msg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("---TAG----",""+volleyError.toString());
            }
        });
        queue.add(gsonRequest);
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            time--;
            // Trace from 5: the ticks show 4S, 3S, 2S (which also calls getStatus) and 1S; the
            // fifth tick brings time to 0, posts nothing more and leaves the label at 1S.
            if (time != 0) {
                tv_time.setText(time + "S");
                handler.sendEmptyMessageDelayed(0, 1000);
                if(time==2){
                    getStatus();
                }
            }
        }
    };
    /**
     * Left empty so the system back key does nothing; only the toolbar arrow or a successful
     * status check closes the screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so the countdown stops rescheduling itself and cannot reach
        // getStatus once the activity is gone.
        handler.removeMessages(0);
    }
}
