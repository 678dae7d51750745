/*
 * Confirms and pays for an order. onCreate reads the cart, price, order type and an optional
 * existing order number from the Intent, and without an order number it loads the default address.
 * Tapping buy sends the order to CreateOrder, whose reply fills orderSucessBean and orderNum. pay
 * then branches on payType: Alipay runs on a worker thread and reports back through mHandler,
 * WeChat sends a PayReq built from the order reply, and balance asks for the pay password in a
 * dialog before calling BalancePay. Points orders are settled by CreateOrder itself, and onResume
 * refreshes the cached user info on every return.
 */
package com.braneren.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.adapter.CarAdapter;
import com.braneren.base.BaseActivity;
import com.braneren.bean.AddressBean;
import com.braneren.bean.BaseBean;
import com.braneren.bean.CreateOrderBean;
import com.braneren.bean.OrderSucessBackBean;
import com.braneren.bean.ProductBaseBean;
import com.braneren.bean.UserBean;
import com.braneren.fragment.PassCheckFragment;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.PayResult;
import com.braneren.utils.SharedPreferencesUtils;
import com.braneren.utils.ToastUtils;
import com.braneren.utils.UserUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen built on the activity_product_buy layout. The toolbar arrow closes it, and taps on tv_buy
 * are routed through onClick by view id.
 * 确认订单：新建订单后按所选方式支付；带 "orderNum" 打开时只支付该未付款订单。
 */
public class ProductBuyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public and static, so code outside this class can reach the open screen. It is set in
     * onCreate and cleared in onDestroy.
     */
    public static ProductBuyActivity instance;
    /**
     * The message code that marks the Alipay result posted from the pay thread to mHandler.
     */
    public static int SDK_PAY_FLAG = 100;
    private TextView buy;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private CarAdapter carAdapter;
    private TextView tv_price;
    private TextView tv_name;
    private TextView tv_mobile;
    private TextView tv_address;
    private LinearLayout ll_address;
    private EditText et_remark;
    private LinearLayout ll_alipay;
    private LinearLayout ll_wxpay;
    private LinearLayout ll_balance;
    private LinearLayout ll_integral;
    private ImageView iv_ali;
    private ImageView iv_wx;
    private ImageView iv_balance;
    private ImageView iv_integral;
    private RelativeLayout pbar;
    private ArrayList<ProductBaseBean> carList;
    /**
     * Shown in the total line and sent as TotalPrice. It comes from the "pr_price" extra (0 when
     * absent), or from the existing order's total when paying an unpaid order.
     */
    private double price;
    private int orderType;//1 普通订单 2 活动订单 3 积分订单
    private String activityId;
    /**
     * Null until an order exists, and once set, buy skips order creation and only pays. It comes
     * from the "orderNum" extra or from the CreateOrder reply.
     */
    private String orderNum;
    /**
     * Payment data for the current order: the sign string, the WeChat prepay fields and the total.
     * pay and onCreate read it whenever orderNum is set, so it must be non-null then.
     */
    private OrderSucessBackBean.Data orderSucessBean;
    /**
     * The chosen delivery address. It is null until the default loads or the user picks one, and
     * buy will not create an order while it is null.
     */
    private AddressBean.Data address;
    private int payType = 1;//1 支付宝 2 微信 4 余额 5 积分

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_buy);
        instance = this;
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
        pbar = (RelativeLayout) findViewById(R.id.pbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        carAdapter = new CarAdapter();
        recyclerView.setAdapter(carAdapter);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_address.setOnClickListener(this);
        et_remark = (EditText) findViewById(R.id.et_remark);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        ll_wxpay = (LinearLayout) findViewById(R.id.ll_wxpay);
        ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
        ll_integral = (LinearLayout) findViewById(R.id.ll_integral);
        ll_alipay.setOnClickListener(this);
        ll_wxpay.setOnClickListener(this);
        ll_balance.setOnClickListener(this);
        ll_integral.setOnClickListener(this);
        iv_ali = (ImageView) findViewById(R.id.iv_alipay);
        iv_wx = (ImageView) findViewById(R.id.wx_alipay);
        iv_balance = (ImageView) findViewById(R.id.iv_balance);
        iv_integral = (ImageView) findViewById(R.id.iv_integral);

        // Unchecked cast: the caller must put an ArrayList<ProductBaseBean> under "carList", and
        // createOrder iterates it, so a new order needs it.
        carList = (ArrayList<ProductBaseBean>) getIntent().getSerializableExtra("carList");
        price = getIntent().getDoubleExtra("pr_price", 0);
        orderType = getIntent().getIntExtra("orderType", 1);
        // Stored as text: a missing int extra gives 0, so the id sent becomes "0".
        activityId = getIntent().getIntExtra("ActivityId", 0) + "";
        orderNum = getIntent().getStringExtra("orderNum");
        orderSucessBean = (OrderSucessBackBean.Data) getIntent().getSerializableExtra("orderSucessBean");
        if (carList != null) {
            carAdapter.setData(carList);
        }
        // 支付已有的未付款订单：金额取自订单，不再选地址
        if (orderNum != null) {
            // The total comes from the order itself, e.g. an order total of 88.5 shows as
            // 合计：￥88.5元.
            price = orderSucessBean.getTotalPrice();
            ll_address.setVisibility(View.GONE);
        } else {
            getAddress();
        }
        // 积分订单只能积分支付，其他订单不能用积分
        if (orderType == 3) {
            ll_alipay.setVisibility(View.GONE);
            ll_wxpay.setVisibility(View.GONE);
            ll_balance.setVisibility(View.GONE);
            // The price is a double, so 120 points shows as 合计：120.0积分.
            tv_price.setText("合计：" + price + "积分");
            // Selects the only visible option, so payType matches what the screen shows.
            choosePay(5);
        } else {
            ll_integral.setVisibility(View.GONE);
            tv_price.setText("合计：￥" + price + "元");
            // Other orders start on Alipay with its tick shown.
            choosePay(1);
        }
    }

    @Override
    public void onClick(View v) {
        // Buy goes straight to pay when an order already exists, so tapping again after creation
        // does not send CreateOrder a second time. Otherwise an address is required before
        // creating. The address row opens the picker with request code 0, and its result is read
        // in onActivityResult.
        switch (v.getId()) {
            case R.id.tv_buy:
                if (orderNum != null) {
                    pay();
                } else if (address == null) {
                    ToastUtils.showToast(context, "请选择收货地址！");
                } else {
                    createOrder();
                }
                break;
            case R.id.ll_address:
                startActivityForResult(new Intent(context, AddressListActivity.class).putExtra("isBuy", true), 0);
                break;
            case R.id.ll_alipay:
                choosePay(1);
                break;
            case R.id.ll_wxpay:
                choosePay(2);
                break;
            case R.id.ll_balance:
                choosePay(4);
                break;
            case R.id.ll_integral:
                choosePay(5);
                break;
        }
    }

    /**
     * Stores the method and ticks only the icon whose code equals type. Codes 1, 2, 4 and 5 each
     * tick one icon; any other value clears all four ticks but is still stored.
     */
    private void choosePay(int type) {
        payType = type;
        iv_ali.setImageResource(type == 1 ? R.drawable.icon_success : R.drawable.icon_success_normal);
        iv_wx.setImageResource(type == 2 ? R.drawable.icon_success : R.drawable.icon_success_normal);
        iv_balance.setImageResource(type == 4 ? R.drawable.icon_success : R.drawable.icon_success_normal);
        iv_integral.setImageResource(type == 5 ? R.drawable.icon_success : R.drawable.icon_success_normal);
    }

    /**
     * Needs address to be non-null. The full address is province, city, area and street joined
     * with no separator.
     */
    private void setAddress() {
        tv_name.setText(address.getUser_name());
        tv_mobile.setText(address.getPhone());
        tv_address.setText(address.getProvince_name() + address.getCity_name() + address.getArea_name() + address.getReceivplace());
    }

    //默认收货地址
    private void getAddress() {
        // Loads the user's addresses and applies each entry whose Acquiesec is "1", so if several
        // are flagged, the last one stays. The address == null test keeps a pick returned from the
        // picker before this reply from being overwritten. On an error code or a network error
        // nothing is set and the address rows stay empty.
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserUtils.getUserId());
        queue.add(new GsonRequest<AddressBean>(Request.Method.POST, "http://app.shop.example/Address/GetAddressList", AddressBean.class, map, new Response.Listener<AddressBean>() {
            @Override
            public void onResponse(AddressBean data) {
                if (data.getError_code() == 0 && data.getData() != null && address == null) {
                    for (int i = 0; i < data.getData().size(); i++) {
                        if ("1".equals(data.getData().get(i).getAcquiesec())) {
                            address = data.getData().get(i);
                            setAddress();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 with data means the picker returned an address in the "address" extra. Any
        // other result keeps the current address.
        if (resultCode == 1 && data != null) {
            address = (AddressBean.Data) data.getSerializableExtra("address");
            setAddress();
        }
    }

    /**
     * Builds a CreateOrderBean from the address, order type, activity id, payment choice, remark,
     * user discount type, total and cart lines. It is sent JSON-encoded as the single "data" form
     * field, and on success the returned order is stored so later taps only pay.
     */
    private void createOrder() {
        // 余额支付需先设置支付密码
        if (payType == 4 && !hasPayPass()) {
            // hasPayPass has already shown the toast and opened the password setup screen.
            return;
        }
        CreateOrderBean createOrderBean = new CreateOrderBean();
        createOrderBean.setUserId(UserUtils.getUserId());
        createOrderBean.setRecevieId(address.getID());
        createOrderBean.setOrderType(orderType);
        createOrderBean.setActivityId(activityId);
        createOrderBean.setPayType(payType);
        createOrderBean.setRemark(et_remark.getText().toString());
        createOrderBean.setUserDiscountType(UserUtils.getUserInfo().getUserDiscountType());
        createOrderBean.setTotalPrice(price);
        List<CreateOrderBean.ItemList> itemLists = new ArrayList<>();
        for (int i = 0; i < carList.size(); i++) {
            CreateOrderBean.ItemList itemList = createOrderBean.new ItemList();
            itemList.setId(carList.get(i).getId());
            itemList.setName(carList.get(i).getName());
            itemList.setCount(carList.get(i).getAddCounts());
            itemList.setDescription(carList.get(i).getDescription());
            itemList.setImgS(carList.get(i).getPicS());
            // Points orders price each line by getIntegral, and other orders by getPrice, matching
            // the unit shown in the total.
            itemList.setPrice(orderType == 3 ? carList.get(i).getIntegral() : carList.get(i).getPrice());
            itemLists.add(itemList);
        }
        createOrderBean.setItemList(itemLists);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("data", new Gson().toJson(createOrderBean));
        // The overlay stays until one of the two listeners hides it.
        pbar.setVisibility(View.VISIBLE);
        queue.add(new GsonRequest<OrderSucessBackBean>(Request.Method.POST, "https://app.shop.example/Orders/CreateOrder", OrderSucessBackBean.class, hashMap, new Response.Listener<OrderSucessBackBean>() {
            @Override
            public void onResponse(OrderSucessBackBean data) {
                pbar.setVisibility(View.GONE);
                if (data.getError_code() == 0) {
                    // 订单已生成，再次点击只支付该订单
                    orderSucessBean = data.getData();
                    orderNum = orderSucessBean.getOrderNO();
                    // Address and remark are locked, since they are now fixed in the created
                    // order.
                    ll_address.setVisibility(View.GONE);
                    et_remark.setEnabled(false);
                    if (payType == 5) {
                        // 积分订单下单即已支付
                        ToastUtils.showToast(context, "兑换成功！");
                        finish();
                        // This screen closes first, then the orders list opens on its tab 2.
                        startActivity(new Intent(context, MyOrderActivity.class).putExtra("tab", 2));
                    } else {
                        pay();
                    }
                } else {
                    // On failure orderNum stays null, so the next buy tap creates the order again.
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

    /**
     * Dispatches on payType using the stored order. Alipay gets the server sign string. WeChat
     * saves orderNum under "wxOrder" in shared preferences and sends a PayReq built from the reply
     * fields. Balance re-checks the password flag and then opens the password dialog. Type 5 does
     * nothing here, because points orders finish in createOrder.
     */
    private void pay() {
        if (payType == 1) {
            aliPay(orderSucessBean.getSignStr());
        } else if (payType == 2) {
            SharedPreferencesUtils.set("wxOrder", orderNum);
            PayReq request = new PayReq();
            request.appId = orderSucessBean.getAppId();
            request.partnerId = orderSucessBean.getPartnerId();
            request.prepayId = orderSucessBean.getPrepayid();
            request.nonceStr = orderSucessBean.getNoncestr();
            request.timeStamp = orderSucessBean.getTimestamp();
            request.packageValue = "Sign=WXPay";
            // The same sign string field passed to Alipay is used as the WeChat request signature.
            request.sign = orderSucessBean.getSignStr();
            IWXAPI msgApi = WXAPIFactory.createWXAPI(ProductBuyActivity.this, null);
            msgApi.registerApp("YOUR_WECHAT_APP_ID");
            msgApi.sendReq(request);
        } else if (payType == 4 && hasPayPass()) {
            showPassCheck();
        }
    }

    /**
     * Reads IsPass from the cached user info. Any value other than "1" counts as unset: the method
     * shows a toast, opens SetBalancePswActivity and returns false. onResume refreshes that cache,
     * so coming back from the setup screen can change the answer.
     */
    private boolean hasPayPass() {
        if (!"1".equals(UserUtils.getUserInfo().getIsPass())) {
            ToastUtils.showToast(context, "请先设置余额支付密码！");
            startActivity(new Intent(context, SetBalancePswActivity.class));
            return false;
        }
        return true;
    }

    //输入支付密码
    private void showPassCheck() {
        final PassCheckFragment passCheckFragment = new PassCheckFragment();
        passCheckFragment.show(getSupportFragmentManager(), "passCheck");
        // Forces the show transaction to run now, so the fragment's dialog exists and getDialog
        // and the findViewById calls below return its views.
        getSupportFragmentManager().executePendingTransactions();
        Dialog passDialog = passCheckFragment.getDialog();
        final EditText et_pass = (EditText) passDialog.findViewById(R.id.et_pass);
        passDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passCheckFragment.dismiss();
            }
        });
        passDialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty password keeps the dialog open and sends nothing.
                if (TextUtils.isEmpty(et_pass.getText().toString())) {
                    ToastUtils.showToast(context, "请输入支付密码！");
                    return;
                }
                passCheckFragment.dismiss();
                balancePay(et_pass.getText().toString());
            }
        });
    }

    /**
     * Posts the order number and the entered password. error_code 0 opens PaySuccessActivity for
     * this order; any other code shows the server message. The screen stays open either way.
     */
    private void balancePay(String psw) {
        Map<String, String> map = new HashMap<>();
        map.put("orderno", orderNum);
        map.put("paypass", psw);
        pbar.setVisibility(View.VISIBLE);
        queue.add(new GsonRequest<BaseBean>(Request.Method.POST, "https://app.shop.example/Orders/BalancePay", BaseBean.class, map, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean data) {
                pbar.setVisibility(View.GONE);
                if (data.getError_code() == 0) {
                    startActivity(new Intent(context, PaySuccessActivity.class).putExtra("orderId", orderNum));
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

    private void aliPay(final String aliSign) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands
        // the result map to mHandler for the UI work.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ProductBuyActivity.this);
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
     * Built while the activity is constructed on the main thread, so handleMessage runs where
     * views and startActivity may be used.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SDK_PAY_FLAG) {
                // Unchecked cast of the result map posted by aliPay.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    startActivity(new Intent(context, PaySuccessActivity.class).putExtra("orderId", orderNum));
                } else {
                    ToastUtils.showToast(context, "支付失败！");
                }
            }
        }
    };

    //设置支付密码后返回时刷新用户信息
    private void getUserInfo() {
        // Replaces the cached user on error_code 0. Errors are ignored and the old cache is kept.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserUtils.getUserId());
        queue.add(new GsonRequest<UserBean>(Request.Method.POST, "http://app.shop.example/Users/GetUserInfo?", UserBean.class, map, new Response.Listener<UserBean>() {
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
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after SetBalancePswActivity, so a newly
        // set password shows up in IsPass.
        getUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static so it does not keep pointing at a destroyed screen.
        instance = null;
    }
}
