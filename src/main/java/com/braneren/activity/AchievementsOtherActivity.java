/*
 * Shows the orders of one member, who is passed in through the intent extras name (used as the
 * title) and userId. onCreate reads those extras, sets up the list and adapter, and calls getData.
 * getData posts the stored userId and fills the adapter on success. Pull-to-refresh repeats the
 * same request with the same id. The spinner goes on for each request and off in both callbacks.
 */
package com.braneren.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.adapter.AchievementOtherAdapter;
import com.braneren.base.BaseActivity;
import com.braneren.bean.AchievementOtherBean;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.ToastUtils;
import com.braneren.views.BaseSwipeRefreshLayout;

import java.util.HashMap;

/**
 * 某个会员的业绩订单 ("userId", "name" 由 AchievementAdapter 传入)
 */
public class AchievementsOtherActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private AchievementOtherAdapter achievementOtherAdapter;
    private BaseSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read once in onCreate. It is 0 when the intent has no userId extra, and that 0 is then sent
     * as the text "0".
     */
    private int userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievements_other);
        setActionBarUpEnable();
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title comes straight from the caller, so it shows whatever name the launching screen
        // put into the intent.
        setTitle(getIntent().getStringExtra("name"));
        userId = getIntent().getIntExtra("userId", 0);
        achievementOtherAdapter = new AchievementOtherAdapter(context);
        swipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.sr_layout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(achievementOtherAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        getData();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    private void getData() {
        swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> hashMap = new HashMap<>();
        // The int becomes text by concatenation, for example 1024 becomes "1024", because the
        // request parameters are a String map.
        hashMap.put("userid", userId + "");
        queue.add(new GsonRequest<>(Request.Method.POST, "http://app.shop.example/Users/GetAchievementOther", AchievementOtherBean.class, hashMap, new Response.Listener<AchievementOtherBean>() {
            @Override
            public void onResponse(AchievementOtherBean response) {
                swipeRefreshLayout.setRefreshing(false);
                // Rows are replaced only when error_code is 0 and data is non-null. Otherwise the
                // server's error_msg is shown as a toast and the old rows stay.
                if (response.getError_code() == 0 && response.getData() != null) {
                    achievementOtherAdapter.setData(response.getData());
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
}
