/*
 * Shows a paged list of notices fetched by POST, 20 per page, with pull-to-refresh and load-more.
 * Both paths change the shared page counter and call getData: onRefresh resets it to 1, onLoadNext
 * increments it, and getData sends the current value. On a successful reply page 1 replaces the
 * adapter data and later pages append to it. The refresh spinner and the list's loading flag are
 * set when a request starts and cleared by the callbacks.
 */
package com.braneren.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.adapter.MessageAdapter;
import com.braneren.base.BaseActivity;
import com.braneren.bean.MessageListBean;
import com.braneren.listener.OnLoadNextListener;
import com.braneren.utils.GsonRequest;
import com.braneren.views.BaseRecyclerView;
import com.braneren.views.BaseSwipeRefreshLayout;

import java.util.HashMap;

/**
 * 通知信息列表
 */
public class MessageListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadNextListener {

    private Toolbar toolbar;
    private MessageAdapter messageAdapter;
    private BaseSwipeRefreshLayout swipeRefreshLayout;
    private BaseRecyclerView recyclerView;
    /**
     * Page number sent with the next request; 1 means a fresh load whose results replace the list.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        setActionBarUpEnable();
        toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        messageAdapter = new MessageAdapter(context);
        swipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.sr_layout);
        recyclerView = (BaseRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(messageAdapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLoadNextListener(this);

        // Starts the first load at page 1 through a 100 ms delayed post on the list view.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 100);
    }


    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response replace the current list instead of appending to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadNext() {
        // The page is advanced before the request, so the response handler sees page > 1 and
        // appends.
        page++;
        getData();
    }

    private void getData() {
        // Marks the list as loading and shows the spinner until a callback clears them.
        recyclerView.setLoadingState(true);
        swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> hashMap = new HashMap<>();
        // Parameters go as strings, e.g. page=3 and pageSize=20 for the second load-more after a
        // refresh.
        hashMap.put("page", page + "");
        hashMap.put("pageSize", 20 + "");
        queue.add(new GsonRequest<MessageListBean>(Request.Method.POST, "http://app.shop.example/Notices/NoticeList", MessageListBean.class, hashMap, new Response.Listener<MessageListBean>() {
            @Override
            public void onResponse(MessageListBean response) {
                if (response != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    recyclerView.setLoadingState(false);
                    // page is read when the reply arrives: with page 2 and error_code 0 the data
                    // is appended, with page 1 it replaces the list, and a nonzero error_code
                    // leaves the list unchanged.
                    if (response.getError_code() == 0 && page > 1) {
                        messageAdapter.addData(response.getData());
                    } else if (response.getError_code() == 0) {
                        messageAdapter.setData(response.getData());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are logged and the indicators cleared; the page counter keeps its
                // advanced value.
                android.util.Log.e("---TAG----", error.toString() + "");
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setLoadingState(false);
            }
        }));
    }
}
