/*
 * Lists the user's delivery addresses and lets the user add one, set a default, or delete one.
 * getData posts the user id and passes the rows, plus the isBuy flag, to AddressAdapter. The
 * adapter calls back into setDefaultAddress and deleteAddress. Both of these go through post,
 * which reloads the list afterwards whatever the outcome. Adding opens AddressActivity for a
 * result, and RESULT_OK on request code 0 triggers another getData.
 */
package com.braneren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.adapter.AddressAdapter;
import com.braneren.base.BaseActivity;
import com.braneren.bean.AddressBean;
import com.braneren.bean.BaseBean;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.ToastUtils;
import com.braneren.utils.UserUtils;
import com.braneren.views.BaseSwipeRefreshLayout;

import java.util.HashMap;

/**
 * 收货地址列表; with "isBuy" a tapped row goes back to the checkout (AddressAdapter does that).
 */
public class AddressListActivity extends BaseActivity implements AddressAdapter.OnsetDefaultAddress, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private AddressAdapter addressAdapter;
    private BaseSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read once from the launching intent, and false when the extra is absent. It is passed to the
     * adapter on every load, so each refresh keeps the same row behaviour.
     */
    private boolean isBuy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        setActionBarUpEnable();
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        isBuy = getIntent().getBooleanExtra("isBuy", false);
        addressAdapter = new AddressAdapter(context, this);
        swipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.sr_layout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(addressAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        TextView tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add) {
            // 与编辑相同的请求码 0，返回后刷新列表
            startActivityForResult(new Intent(context, AddressActivity.class), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An editor closed with Back returns without RESULT_OK, so the list is not reloaded in
        // that case.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            getData();
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    private void getData() {
        swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userid", UserUtils.getUserId());
        queue.add(new GsonRequest<>(Request.Method.POST, "http://app.shop.example/Address/GetAddressList", AddressBean.class, hashMap, new Response.Listener<AddressBean>() {
            @Override
            public void onResponse(AddressBean response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response.getError_code() == 0 && response.getData() != null) {
                    // The isBuy flag travels with each new list, so the adapter gets the mode
                    // together with the data.
                    addressAdapter.setData(response.getData(), isBuy);
                } else {
                    ToastUtils.showToast(context, response.getError_msg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }));
    }

    @Override
    public void setDefaultAddress(String id) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", id);
        hashMap.put("userid", UserUtils.getUserId());
        // Sends both the address id and the user id, while deleteAddress sends only the address
        // id.
        post("http://app.shop.example/Address/SetDefaultAddress", hashMap);
    }

    @Override
    public void deleteAddress(String id) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", id);
        post("http://app.shop.example/Address/DeleteAddress", hashMap);
    }

    // 设默认/删除之后都重新加载，列表与服务器一致
    private void post(String url, HashMap<String, String> hashMap) {
        // The spinner shown here stays on through the following getData, whose callbacks turn it
        // off when the reload ends.
        swipeRefreshLayout.setRefreshing(true);
        queue.add(new GsonRequest<>(Request.Method.POST, url, BaseBean.class, hashMap, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                // The toast shows whatever error_code is, so success and failure both display the
                // server's text.
                ToastUtils.showToast(context, response.getError_msg());
                getData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The list is fetched again even after a network error, so getData's own callbacks
                // still turn the spinner off.
                getData();
            }
        }));
    }
}
