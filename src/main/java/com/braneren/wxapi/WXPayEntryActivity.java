/*
 * Receives the result of a payment made through the IWXAPI SDK and confirms it with the server
 * before leaving. onCreate hands the launching intent to the SDK, which reports back through
 * onResp. It also loads the pending order number from shared preferences, taking the recharge
 * order when the isRecharge flag is set. A successful result starts a one-second countdown in the
 * handler. At the countdown's second tick the order status is posted, by getStatus for purchases
 * or checkOrder for recharges, and their replies close the screen.
 */
package com.braneren.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.activity.MyOrderActivity;
import com.braneren.activity.ProductBuyActivity;
import com.braneren.activity.ProductListActivity;
import com.braneren.base.BaseActivity;
import com.braneren.base.BaseApplication;
import com.braneren.bean.BaseBean;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.SharedPreferencesUtils;
import com.braneren.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI iwxapi;

    /**
     * Countdown value. The handler decrements it before each display, so the screen shows 4S, 3S,
     * 2S and 1S, then stops at 0.
     */
    private int time = 5;
    private String orderId;
    private boolean isRecharge;
    private TextView pay;
    private TextView tv_time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay);
        iwxapi = BaseApplication.getApi();
        // Passing the intent lets the SDK deliver the payment result to onResp.
        iwxapi.handleIntent(getIntent(), this);
        setActionBarUpEnable();
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_time = (TextView) findViewById(R.id.tv_time);
        orderId = (String) SharedPreferencesUtils.get("wxOrder", "");
        isRecharge = (boolean) SharedPreferencesUtils.get("isRecharge", false);
        if(isRecharge){
            orderId = (String) SharedPreferencesUtils.get("wxRechargeOrder", "");
            // Both recharge keys are cleared so that a later payment is not taken for a recharge;
            // the purchase key wxOrder is cleared by getStatus on success instead.
            SharedPreferencesUtils.set("isRecharge",false);
            SharedPreferencesUtils.set("wxRechargeOrder","");
        }
    }

    /**
     * Left empty, so the back key does nothing; the screen closes through the toolbar arrow, a
     * failed result or a status reply.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("-------", "-----" + baseResp.errCode);
        // Only responses of type 5 are handled. Error code 0 starts the countdown; any other code
        // shows a failure toast and closes the screen.
        if (baseResp.getType() == 5) {
            if (baseResp.errCode == 0) {
                handler.sendEmptyMessage(0);
            } else {
                ToastUtils.showToast(context, "支付失败!");
                finish();
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace from 5: the first message makes it 4, shows 4S and schedules the next message
            // in 1000 ms. The second message makes it 3 and also sends the status request, about
            // one second after the result. At 0 nothing more is scheduled, so the loop ends.
            time--;
            if (time != 0) {
                tv_time.setText(time + "S");
                handler.sendEmptyMessageDelayed(0, 1000);
                if (time == 3) {
                    // No request is sent when no order number was saved; the countdown still runs
                    // out.
                    if(!TextUtils.isEmpty(orderId)){
                        if(isRecharge){
                            checkOrder();
                        }else{
                            getStatus();
                        }
                    }

                }
            }
        }
    };


    /**
     * Posts the purchase order number. On error code 0 it clears the saved order, closes the
     * product list and buy screens if they are open, closes itself and opens the order list on tab
     * 2. Any other code only shows the server's message, and network errors are only logged.
     */
    private void getStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderno", orderId);
        queue.add(new GsonRequest<BaseBean>(Request.Method.POST, "https://app.shop.example/PayResult/GetOrderStatus", BaseBean.class, params, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                if (response != null) {
                    if (response.getError_code() == 0) {
                        try {
                            SharedPreferencesUtils.set("wxOrder", "");
                            if(ProductListActivity.instance!=null){
                                ProductListActivity.instance.finish();
                            }
                            if(ProductBuyActivity.instance!=null){
                                ProductBuyActivity.instance.finish();
                            }
                            finish();
                            startActivity(new Intent(context, MyOrderActivity.class)
                                    .putExtra("tab",2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showToast(context, response.getError_msg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("---TAG----", "" + error.toString());
            }
        }));
    }

    /**
     * Posts the recharge order number. Either outcome shows a toast and closes the screen; network
     * errors are ignored.
     */
    private void checkOrder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderno", orderId);
        queue.add(new GsonRequest<BaseBean>(Request.Method.POST, "https://app.shop.example/PayResult/GetRechargeOrderStatus", BaseBean.class, params, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                if (response.getError_code() == 0) {
                    ToastUtils.showToast(context, "充值支付成功！");
                    finish();
                } else {
                    ToastUtils.showToast(context, response.getError_msg());
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }
}
