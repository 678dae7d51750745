/*
 * Lets the user request a return or exchange for items of one order passed in the "orderListBeen"
 * intent extra. onCreate shows the order's items in a list, and setBack later reads each item's
 * check flag from that same list. The radio group keeps return_type current; submitting checks
 * that at least one item is selected and a reason is entered, then builds a CreateOrderBean,
 * serializes it with Gson and POSTs it as the single "data" field. A progress overlay covers the
 * request and the outcome is reported by toast.
 */
package com.braneren.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.adapter.OrderBackAdapter;
import com.braneren.base.BaseActivity;
import com.braneren.bean.BaseBean;
import com.braneren.bean.CreateOrderBean;
import com.braneren.bean.OrderBean;
import com.braneren.bean.OrderListBean;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.ToastUtils;
import com.braneren.utils.UserUtils;
import com.braneren.views.BaseRecyclerView;
import com.braneren.views.EditTextWithDelete;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderBackActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private OrderBackAdapter orderBackAdapter;
    private BaseRecyclerView recyclerView;
    private ArrayList<OrderListBean> orderListBeans = new ArrayList<>();
    private EditTextWithDelete ed_other;
    private TextView tv_post;
    private OrderBean.Data orderListBeen;
    private RadioGroup rb_return;
    private RelativeLayout pbar;
    /**
     * 1, 2 or 3 for the three return ways; stays 1 until the user picks another option.
     */
    private int return_type = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_back);
        setActionBarUpEnable();
        toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pbar = (RelativeLayout) findViewById(R.id.pbar);
        recyclerView = (BaseRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        orderBackAdapter = new OrderBackAdapter(context);
        recyclerView.setAdapter(orderBackAdapter);
        rb_return = (RadioGroup) findViewById(R.id.rb_return);
        orderListBeen = (OrderBean.Data) getIntent().getSerializableExtra("orderListBeen");
        // This list is both shown by the adapter and scanned by setBack for checked items.
        orderListBeans = orderListBeen.getItemList();
        orderBackAdapter.setData(orderListBeans);
        ed_other = (EditTextWithDelete) findViewById(R.id.et_other);
        tv_post = (TextView) findViewById(R.id.tv_post);
        tv_post.setOnClickListener(this);
        rb_return.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedID) {

                // Any checked id other than the first two options maps to 3.
                if (checkedID == R.id.tv_back_way1) {
                    return_type = 1;
                } else if (checkedID == R.id.tv_back_way2) {
                    return_type = 2;
                } else {
                    return_type = 3;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //提交
            case R.id.tv_post:
                setBack();
                break;
            default:
                break;

        }
    }

    /**
     * Rebuilt from scratch on every submit, so a previous selection does not carry over.
     */
    private ArrayList<OrderListBean> backOrderList;

    private void setBack() {
        backOrderList = new ArrayList<>();
        for (int i = 0; i < orderListBeans.size(); i++) {
            if (orderListBeans.get(i).isCheck()) {
                backOrderList.add(orderListBeans.get(i));
            }
        }
        // Items are validated before the reason, so only one toast appears per tap: first "select
        // items", then "fill in the reason".
        if (backOrderList.size() == 0) {
            ToastUtils.showToast(context,"选择退换货商品！");
        } else if (TextUtils.isEmpty(ed_other.getText().toString())){
            ToastUtils.showToast(context,"填写退货原因！");
        } else {
            // Shown here and hidden by the error callback or by any non-null response.
            pbar.setVisibility(View.VISIBLE);
            CreateOrderBean createOrderBean = new CreateOrderBean();
            createOrderBean.setOrderno(orderListBeen.getOrderNo());
            createOrderBean.setUserId(UserUtils.getUserId());
            // The discount type comes from the stored user info, not from the order.
            createOrderBean.setUserDiscountType(UserUtils.getUserInfo().getUserDiscountType());
            List<CreateOrderBean.ItemList> itemLists = new ArrayList<>();
            for (int i = 0; i < backOrderList.size(); i++) {
                // ItemList is an inner class, so each one is created through a new outer
                // CreateOrderBean instance.
                CreateOrderBean.ItemList itemList = new CreateOrderBean().new ItemList();
                itemList.setId(backOrderList.get(i).getId());
                itemList.setName(backOrderList.get(i).getName());
                // The return count is copied alongside the ordered count for each checked item.
                itemList.setReturnCount(backOrderList.get(i).getReturnCount());
                itemList.setCount(backOrderList.get(i).getCount());
                itemList.setDescription(backOrderList.get(i).getDescription());
                itemList.setPrice(backOrderList.get(i).getPrice());
                itemLists.add(itemList);
            }
            createOrderBean.setReturnRemakes(ed_other.getText().toString());
            createOrderBean.setItemList(itemLists);
            createOrderBean.setReturnType(return_type);
            createOrderBean.setGenTime(orderListBeen.getGenTime());
            // The whole request becomes one JSON string; with a single checked item its itemList
            // array has length one.
            String data = new Gson().toJson(createOrderBean);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("data", data);
            queue.add(new GsonRequest<BaseBean>(Request.Method.POST, "http://app.shop.example/Orders/ReturnOrder?", BaseBean.class, hashMap, new Response.Listener<BaseBean>() {
                @Override
                public void onResponse(BaseBean response) {
                    if (response != null) {
                        pbar.setVisibility(View.GONE);
                        // error_code 0 means the request was accepted; any other code shows the
                        // server's error_msg.
                        if(response.getError_code()==0){
                            ToastUtils.showToast(context, "申请成功,等待核实！");
                        }else{
                            ToastUtils.showToast(context,response.getError_msg());
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    android.util.Log.e("---TAG----", error.toString() + "");
                    pbar.setVisibility(View.GONE);
                    // Volley errors are logged and reported with a generic server-error toast.
                    ToastUtils.showToast(context, "服务器异常，稍后再试！");
                }
            }));

        }
    }
}
