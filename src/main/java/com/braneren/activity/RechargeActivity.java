/*
 * Lets the user pick or type a recharge amount and a payment channel, creates a recharge order on
 * the server, and hands that order to the Alipay or WeChat SDK. On start it fetches the allowed
 * amount range into minMoney and maxMoney, which the pay button later checks against. Pressing pay
 * runs pay(), whose response stores orderNo and branches on payType. The Alipay path runs the
 * blocking SDK call on a worker thread and posts the result to mHandler; on success, checkOrder
 * asks the server for the order status and then getUserInfo refreshes the cached user, which also
 * happens on every resume.
 */
package com.braneren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.base.BaseActivity;
import com.braneren.bean.BaseBean;
import com.braneren.bean.OrderSucessBackBean;
import com.braneren.bean.RechargeBean;
import com.braneren.bean.UserBean;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.PayResult;
import com.braneren.utils.SharedPreferencesUtils;
import com.braneren.utils.ToastUtils;
import com.braneren.utils.UserUtils;
import com.braneren.views.EditTextWithDelete;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private TextView money1;
    private TextView money2;
    private TextView money3;
    private TextView money4;
    private TextView tv_mobile;
    private TextView tv_post;
    private EditTextWithDelete et_money;
    /**
     * Amount sent as "money". It holds the last preset or validated typed value, and "2000" is
     * charged if pay is pressed with an empty field before any preset was tapped.
     */
    private String payMoney = "2000";
    /**
     * Set from the Recharge response and read later by mHandler when the Alipay result comes back,
     * so it must be assigned before aliPay() starts.
     */
    private String orderNo;
    private LinearLayout ll_alipay;
    private LinearLayout ll_wxpay;
    private ImageView iv_ali;
    private ImageView iv_wx;
    /**
     * 1 selects Alipay and 2 selects WeChat Pay; it is sent as "paytype" and tested in pay()'s
     * response. Alipay stays the default until ll_wxpay is tapped.
     */
    private int payType = 1;
    /**
     * These defaults bound typed amounts until getMaxMin() replaces them; if that request fails or
     * returns an error they stay at 1 to 10000000.
     */
    private int maxMoney = 10000000;
    private int minMoney = 1;
    /**
     * Message code that marks the Alipay result, so mHandler can tell it apart from other
     * messages.
     */
    public static int SDK_PAY_FLAG = 100;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        setActionBarUpEnable();
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        money1 = (TextView) findViewById(R.id.tv_money1);
        money2 = (TextView) findViewById(R.id.tv_money2);
        money3 = (TextView) findViewById(R.id.tv_money3);
        money4 = (TextView) findViewById(R.id.tv_money4);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        ll_wxpay = (LinearLayout) findViewById(R.id.ll_wxpay);
        ll_alipay.setOnClickListener(this);
        ll_wxpay.setOnClickListener(this);
        iv_ali = (ImageView) findViewById(R.id.iv_alipay);
        iv_wx = (ImageView) findViewById(R.id.wx_alipay);
        tv_post = (TextView) findViewById(R.id.tv_pay);
        et_money = (EditTextWithDelete) findViewById(R.id.et_money);
        tv_post.setOnClickListener(this);
        money1.setOnClickListener(this);
        money2.setOnClickListener(this);
        money3.setOnClickListener(this);
        money4.setOnClickListener(this);
        // This request is asynchronous, so until its response arrives the pay button validates
        // against the default bounds.
        getMaxMin();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_money1:
                // All four presets are reset first so only the tapped one ends up highlighted; its
                // text is then copied into both payMoney and the input field.
                initView();
                money1.setTextColor(context.getResources().getColor(R.color.white));
                money1.setBackgroundColor(context.getResources().getColor(R.color.theme));
                payMoney = money1.getText().toString();
                et_money.setText(payMoney);
                break;
            case R.id.tv_money2:
                initView();
                money2.setTextColor(context.getResources().getColor(R.color.white));
                money2.setBackgroundColor(context.getResources().getColor(R.color.theme));
                payMoney = money2.getText().toString();
                et_money.setText(payMoney);
                break;
            case R.id.tv_money3:
                initView();
                money3.setTextColor(context.getResources().getColor(R.color.white));
                money3.setBackgroundColor(context.getResources().getColor(R.color.theme));
                payMoney = money3.getText().toString();
                et_money.setText(payMoney);
                break;
            case R.id.tv_money4:
                initView();
                money4.setTextColor(context.getResources().getColor(R.color.white));
                money4.setBackgroundColor(context.getResources().getColor(R.color.theme));
                payMoney = money4.getText().toString();
                et_money.setText(payMoney);
                break;
            // Only the check icons and payType change here, and each tap overwrites the previous
            // channel choice.
            case R.id.ll_alipay:
                iv_ali.setImageResource(R.drawable.icon_success);
                iv_wx.setImageResource(R.drawable.icon_success_normal);
                payType = 1;
                break;
            case R.id.ll_wxpay:
                iv_ali.setImageResource(R.drawable.icon_success_normal);
                iv_wx.setImageResource(R.drawable.icon_success);
                payType = 2;
                break;
            case R.id.tv_pay:
                // An empty field skips validation entirely and pays with the current payMoney,
                // which is the last preset or the "2000" default.
                if (!TextUtils.isEmpty(et_money.getText().toString())) {
                    int money;
                    // Non-numeric text such as "12.5", or a number beyond int range, throws here
                    // and shows the allowed range instead of paying.
                    try {
                        money = Integer.parseInt(et_money.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast(context, "输入" + minMoney + "-" + maxMoney + "金额");
                        break;
                    }
                    // With the default bounds, "0" is rejected and "500" passes, making payMoney
                    // "500"; a rejection breaks out of the switch before pay() is reached.
                    if (money < minMoney || money > maxMoney) {
                        ToastUtils.showToast(context, "输入" + minMoney + "-" + maxMoney + "金额");
                        break;
                    } else {
                        payMoney = money + "";
                    }
                }
                pay();
                break;
        }
    }
    /**
     * Puts all four preset amounts back to black text on the default item colour.
     */
    private void initView() {
        money1.setTextColor(context.getResources().getColor(R.color.black));
        money1.setBackgroundColor(context.getResources().getColor(R.color.item_default));
        money2.setTextColor(context.getResources().getColor(R.color.black));
        money2.setBackgroundColor(context.getResources().getColor(R.color.item_default));
        money3.setTextColor(context.getResources().getColor(R.color.black));
        money3.setBackgroundColor(context.getResources().getColor(R.color.item_default));
        money4.setTextColor(context.getResources().getColor(R.color.black));
        money4.setBackgroundColor(context.getResources().getColor(R.color.item_default));
    }
    /**
     * Fetches the server's recharge limits. A non-zero error code shows its message and keeps the
     * current bounds, and network errors are ignored.
     */
    private void getMaxMin() {
        GsonRequest<RechargeBean> request = new GsonRequest<>(Request.Method.POST,
                "http://app.shop.example/Users/GetRechargeMoney",
                RechargeBean.class, null, new Response.Listener<RechargeBean>() {
            @Override
            public void onResponse(RechargeBean data) {
                if (data.getError_code() == 0) {
                    maxMoney = data.getData().getMaxMoney();
                    minMoney = data.getData().getMinMoney();
                } else {
                    ToastUtils.showToast(context, data.getError_msg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        queue.add(request);
    }
    /**
     * Builds the order request from the user id, the amount string and the channel number; the
     * reply carries the order number plus channel-specific signing data.
     */
    private void pay() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserUtils.getUserId());
        map.put("money", payMoney);
        map.put("paytype", payType + "");
        GsonRequest<OrderSucessBackBean> request = new GsonRequest<>(Request.Method.POST,
                "https://app.shop.example/Orders/Recharge",
                OrderSucessBackBean.class, map, new Response.Listener<OrderSucessBackBean>() {
            @Override
            public void onResponse(OrderSucessBackBean data) {
                if (data.getError_code() == 0) {
                    // Kept in the field because the Alipay result handler passes it to
                    // checkOrder().
                    orderNo = data.getData().getOrderNO();
                    if (payType == 1) {
                        aliPay(data.getData().getSignStr());
                    } else {
                        // The WeChat branch does not post to mHandler or call checkOrder here, so
                        // the order number and a recharge flag are persisted in SharedPreferences
                        // instead.
                        SharedPreferencesUtils.set("wxRechargeOrder", orderNo);
                        SharedPreferencesUtils.set("isRecharge", true);
                        // Every PayReq field except packageValue comes from the server response;
                        // the fixed "Sign=WXPay" value is the package string the WeChat SDK
                        // expects for app payments.
                        PayReq request = new PayReq();
                        request.appId = data.getData().getAppId();
                        request.partnerId = data.getData().getPartnerId();
                        request.prepayId = data.getData().getPrepayid();
                        request.nonceStr = data.getData().getNoncestr();
                        request.timeStamp = data.getData().getTimestamp();
                        request.packageValue = "Sign=WXPay";
                        request.sign = data.getData().getSignStr();
                        // The app id is registered with the SDK before sendReq so that it can
                        // launch WeChat with this request.
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(RechargeActivity.this, null);
                        msgApi.registerApp("YOUR_WECHAT_APP_ID");
                        msgApi.sendReq(request);
                    }
                } else {
                    ToastUtils.showToast(context, data.getError_msg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showToast(context, "服务器异常，稍后再试！");
            }
        });
        queue.add(request);
    }
    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new worker thread, which hands its
     * result map to mHandler instead of touching views itself.
     */
    private void aliPay(final String aliSign) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(aliSign, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * The handler is created in a field initializer on the main thread, so handleMessage runs
     * there and can show toasts and queue network requests.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SDK_PAY_FLAG) {
                // msg.obj is the map built by payV2 in aliPay(), and PayResult pulls the status
                // code out of it.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 再向服务端查询该笔订单的状态
                    checkOrder(orderNo);
                } else {
                    // Any status other than 9000 lands here without a server check.
                    ToastUtils.showToast(context, "充值支付失败！");
                }
            }
        }
    };
    /**
     * Asks the server to confirm the order rather than relying on the SDK status alone. Only an
     * error_code of 0 counts as paid and triggers getUserInfo to re-fetch the cached user.
     */
    private void checkOrder(String orderNum) {
        Map<String, String> map = new HashMap<>();
        map.put("orderno", orderNum);
        GsonRequest<BaseBean> gsonRequest = new GsonRequest<>(Request.Method.POST,
                "http://app.shop.example/PayResult/GetRechargeOrderStatus", BaseBean.class, map,
                new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean data) {
                if (data.getError_code() == 0) {
                    ToastUtils.showToast(context, "充值支付成功！");
                    getUserInfo();
                } else {
                    ToastUtils.showToast(context, data.getError_msg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showToast(context, "服务器异常，稍后再试！");
            }
        });
        queue.add(gsonRequest);
    }
    /**
     * Re-downloads the current user's record and stores it through UserUtils on success; failures
     * and error codes are dropped silently, leaving the old cached data in place.
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserUtils.getUserId());
        GsonRequest<UserBean> request = new GsonRequest<>(Request.Method.POST,
                "http://app.shop.example/Users/GetUserInfo?",
                UserBean.class, map, new Response.Listener<UserBean>() {
            @Override
            public void onResponse(UserBean data) {
                if (data.getError_code() == 0) {
                    UserUtils.setUserInfo(data.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        queue.add(request);
    }
    /**
     * Refreshing on every resume picks up changes made while this screen was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
    }
}
