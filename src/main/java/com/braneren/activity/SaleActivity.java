/*
 * Shows a paged, pull-to-refresh list of sale activities fetched from the server by POST. onCreate
 * wires the recycler view and swipe layout to this class, then schedules the first load of page 1.
 * onRefresh resets to page 1 and onLoadNext moves to the next page, and both call getData. getData
 * sends the page and user id and fills SaleAdapter from the response. The shared page field is
 * advanced before a request and stepped back when the request fails or returns no items, so it
 * follows the last page that loaded.
 */
package com.braneren.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.adapter.SaleAdapter;
import com.braneren.base.BaseActivity;
import com.braneren.bean.SaleBean;
import com.braneren.listener.OnLoadNextListener;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.ToastUtils;
import com.braneren.utils.UserUtils;
import com.braneren.views.BaseRecyclerView;
import com.braneren.views.BaseSwipeRefreshLayout;

import java.util.HashMap;
import java.util.Map;

// 优惠活动列表
public class SaleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadNextListener {
    /**
     * Current page number sent with each request, starting at 1 for the first or refreshed list.
     */
    private int page;
    private BaseSwipeRefreshLayout swipeRefreshLayout;
    private SaleAdapter saleAdapter;
    private BaseRecyclerView recyclerView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale);
        setActionBarUpEnable();
        toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.swipe_view);
        recyclerView = (BaseRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        saleAdapter = new SaleAdapter(context);
        recyclerView.setAdapter(saleAdapter);
        // 分页加载监听
        recyclerView.setLoadNextListener(this);
        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(this);
        // The first load is posted to run 100 ms later on the view's queue rather than inline, and
        // it resets page to 1 the same way onRefresh does.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                getData();
            }
        }, 100);
    }

    // 下拉刷新事件
    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");// 分页请求
        // Logged-in users send their own id, and everyone else sends "0".
        if (UserUtils.isLogin()) {
            params.put("userid", UserUtils.getUserId());
        } else {
            params.put("userid", "0");// userid 不加密
        }
        // The spinner is switched on for every request, and both the success and error callbacks
        // switch it off.
        swipeRefreshLayout.setRefreshing(true);
        // 开始请求数据
        queue.add(new GsonRequest<>(Request.Method.POST, "http://app.mall.example/Products/GetActivityListApi", SaleBean.class, params, new Response.Listener<SaleBean>() {
            @Override
            public void onResponse(SaleBean saleBean) {
                Log.e("---TAG----", saleBean + "");
                swipeRefreshLayout.setRefreshing(false);
                // A null bean only stops the spinner and leaves the list and page untouched.
                if (saleBean != null) {
                    // Items on a page above 1 are appended, and items on page 1 replace the whole
                    // list, so a refresh discards earlier pages. An empty result steps page back.
                    // For example, onLoadNext moves from 2 to 3, page 3 comes back empty, and page
                    // returns to 2, so the next scroll asks for page 3 again.
                    if (saleBean.getData().size() > 0 && page > 1) {
                        saleAdapter.addData(saleBean.getData());
                    } else if (saleBean.getData().size() > 0) {
                        saleAdapter.setData(saleBean.getData());
                    } else {
                        page--;
                        ToastUtils.showToast(context, "暂无优惠活动！");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("---TAG----", volleyError.toString() + "");
                // A failed request also undoes the page step, so a retry asks for the same page.
                page--;
                swipeRefreshLayout.setRefreshing(false);
            }
        }));
    }

    @Override
    public void onLoadNext() {
        // The page is incremented before the request, so the request carries the new page number.
        page++;
        getData();
    }
}
