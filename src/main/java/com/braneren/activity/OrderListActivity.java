/*
 * Shows one order's details from an OrderBean.Data passed in the intent, and lets the user
 * reorder, track shipping or start a return. onCreate wires the toolbar, the item list and the
 * labels, then getData reads the intent extras, fills the labels and hands the item list to
 * OrderListAdapter. getData also resolves isInfoType, which onCreateOptionsMenu checks to decide
 * whether the return menu is built at all. The reorder and return paths both raise the static
 * OrdersFragment.reloadOnResume flag before leaving for another screen.
 */
package com.braneren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.braneren.R;
import com.braneren.adapter.OrderListAdapter;
import com.braneren.base.BaseActivity;
import com.braneren.bean.OrderBean;
import com.braneren.bean.OrderSucessBackBean;
import com.braneren.bean.ProductBaseBean;
import com.braneren.fragment.OrdersFragment;
import com.braneren.utils.BaseUtils;
import com.braneren.views.BaseRecyclerView;

import java.util.ArrayList;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener {
    private BaseRecyclerView recyclerView;
    private TextView tv_number;
    private TextView tv_time;
    private TextView tv_type;
    private TextView tv_pay_type;
    private TextView tv_status;
    private TextView tv_express;
    private TextView tv_express_no;
    /**
     * Order read from the orderList extra, shared by getData, the click handler and the menu code.
     */
    private OrderBean.Data orderListBeen;
    /**
     * Gate for the reorder branch in onClick; it starts false.
     */
    private boolean icCanClick;
    /**
     * Total price converted by BaseUtils.getdouble and shown in tv_status as the sum line.
     */
    private double money;
    private OrderListAdapter orderListAdapter;
    /**
     * Keeps the menu handed to onCreateOptionsMenu.
     */
    private Menu menu;
    private String isInfoType="isOrder";//判断是不是普通订单或者售后订单并做操作
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setActionBarUpEnable();
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (BaseRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        orderListAdapter = new OrderListAdapter(context);
        recyclerView.setAdapter(orderListAdapter);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_express_no= (TextView) findViewById(R.id.tv_express_no);
        tv_express= (TextView) findViewById(R.id.tv_express);

        // getData must run after the adapter and every label are bound, because it writes into
        // them directly.
        getData();
        tv_express.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the tracking screen, passing the order number under the express_no key;
                // getData makes this button visible only when the order has an express number.
                startActivity(new Intent(context,ExpressActivity.class).putExtra("express_no",orderListBeen.getOrderNo()));

            }
        });
    }

    private void getData() {
        orderListBeen = (OrderBean.Data) getIntent().getSerializableExtra("orderList");
        // The achievement extra picks the mode; a missing extra falls back to "isOrder", the only
        // value that builds the options menu.
        isInfoType=getIntent().getStringExtra("achievement");
        if(isInfoType==null){
            isInfoType="isOrder";
        }
        // With no order extra, every label keeps the text the layout gave it and the adapter gets
        // no data.
        if (orderListBeen != null) {
            money = BaseUtils.getdouble(orderListBeen.getTotalPrice());
            tv_status.setText("合计：" + money);
            orderListAdapter.setData(orderListBeen.getItemList());
            tv_number.setText("订单编号：" + orderListBeen.getOrderNo());
            tv_time.setText("订单时间：" + orderListBeen.getGenTime());
            // Types outside 1 to 3 leave tv_type unchanged; for example, type 2 shows the activity
            // order label.
            if (orderListBeen.getOrderType() == 1) {
                tv_type.setText("普通订单");
            } else if (orderListBeen.getOrderType() == 2) {
                tv_type.setText("活动订单");
            } else if (orderListBeen.getOrderType() == 3){
                tv_type.setText("积分订单");
            }
            // Codes 1, 2, 4 and 5 map to Alipay, WeChat, balance and points; any other code, 3
            // included, shows the unpaid label.
            if (orderListBeen.getPayType() == 1) {
                tv_pay_type.setText("支付方式：支付宝");
            } else if (orderListBeen.getPayType() == 2) {
                tv_pay_type.setText("支付方式：微信");
            } else if (orderListBeen.getPayType() ==4) {
                tv_pay_type.setText("支付方式：余额");
            } else if (orderListBeen.getPayType() ==5) {
                tv_pay_type.setText("支付方式：积分");
            } else {
                tv_pay_type.setText("支付方式：未付款");
            }
            // A non-empty express number shows the waybill row and reveals the tracking button;
            // null or empty hides the waybill row and leaves the button as the layout set it.
            if(!TextUtils.isEmpty(orderListBeen.getExpressNO())){
                tv_express_no.setText("运单号："+orderListBeen.getExpressNO());
                tv_express.setVisibility(View.VISIBLE);
            }else{
                tv_express_no.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_status:
                if (icCanClick) {
                    // Converts each order item into a ProductBaseBean for the purchase screen: the
                    // small image goes into picB, the count into addCounts, and name, description
                    // and price are copied as they are.
                    ArrayList<ProductBaseBean> carList = new ArrayList<>();
                    for (int i = 0; i < orderListBeen.getItemList().size(); i++) {
                        ProductBaseBean beanCar = new ProductBaseBean();
                        beanCar.setPicB(orderListBeen.getItemList().get(i).getImgS());
                        beanCar.setName(orderListBeen.getItemList().get(i).getName());
                        beanCar.setDescription(orderListBeen.getItemList().get(i).getDescription());
                        beanCar.setPrice(orderListBeen.getItemList().get(i).getPrice());
                        beanCar.setAddCounts(orderListBeen.getItemList().get(i).getCount());
                        carList.add(beanCar);
                    }
                    OrderSucessBackBean sucessBackBean = new OrderSucessBackBean();
                    // Data is an inner class of OrderSucessBackBean, so it has to be created
                    // through an enclosing instance.
                    OrderSucessBackBean.Data data = sucessBackBean.new Data();
                    data.setOrderNO(orderListBeen.getOrderNo());
                    data.setOrderDate(orderListBeen.getGenTime());
                    data.setTotalPrice(orderListBeen.getTotalPrice());
                    // Carries the order number, the rebuilt cart, the order summary and the order
                    // type to ProductBuyActivity, then raises the reload flag and closes this
                    // screen.
                    context.startActivity(new Intent(context, ProductBuyActivity.class).putExtra("orderNum", orderListBeen.getOrderNo()).putExtra("carList", carList).putExtra("orderSucessBean", data)
                    .putExtra("orderType",orderListBeen.getOrderType()));
                    OrdersFragment.reloadOnResume = true;
                    finish();
                }
                break;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menu=menu;
        // Only the "isOrder" mode inflates the back menu; in any other mode the menu stays empty,
        // but true is still returned.
        if(isInfoType.equals("isOrder")){
        getMenuInflater().inflate(R.menu.back, menu);
        // Status is compared as a string. The return item shows only for an order in "3" or "5".
        if (orderListBeen != null && (orderListBeen.getOrderStatus().equals("3")||orderListBeen.getOrderStatus().equals("5"))) {
            menu.getItem(0).setVisible(true);
        }else{

            menu.getItem(0).setVisible(false);
        }
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==R.id.back){//订单退货
            // Sends the whole order to the return screen and raises the reload flag, but unlike
            // reorder this screen stays open; other items, such as the toolbar up button, fall
            // through to the superclass.
            startActivity(new Intent(context, OrderBackActivity.class).putExtra("orderListBeen",orderListBeen));
            OrdersFragment.reloadOnResume = true;
        }
        return super.onOptionsItemSelected(item);
    }
}
