/*
 * Lists the members under the logged-in user, with their totals. onCreate connects a RecyclerView
 * to an AchievementAdapter and then calls getData. getData posts the user id and hands the
 * returned list to the adapter. A pull on the swipe layout calls getData again. The refresh
 * spinner goes on before each request and off in both the success and the error callback, so it
 * stops after a reply and after a network failure.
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
import com.braneren.adapter.AchievementAdapter;
import com.braneren.base.BaseActivity;
import com.braneren.bean.AchievementBean;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.ToastUtils;
import com.braneren.utils.UserUtils;
import com.braneren.views.BaseSwipeRefreshLayout;

import java.util.HashMap;

/**
 * 我的业绩: 店主名下的会员及其合计，点击进入该会员的订单
 */
public class AchievementsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Receives each successful result through setData. It is created in onCreate before the first
     * request, so the response callback can always reach it.
     */
    private AchievementAdapter achievementAdapter;
    private BaseSwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievements);
        setActionBarUpEnable();
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        achievementAdapter = new AchievementAdapter(context);
        swipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.sr_layout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(achievementAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        getData();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    private void getData() {
        // Shows the spinner on the first load too, not only on pull-to-refresh, because onCreate
        // calls this method directly.
        swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userid", UserUtils.getUserId());
        queue.add(new GsonRequest<>(Request.Method.POST, "http://app.shop.example/Users/GetAchievement", AchievementBean.class, hashMap, new Response.Listener<AchievementBean>() {
            @Override
            public void onResponse(AchievementBean response) {
                swipeRefreshLayout.setRefreshing(false);
                // An error_code of 0 is not enough on its own. A null data list falls through to
                // the toast with the server's error_msg, and the previous rows stay in place.
                if (response.getError_code() == 0 && response.getData() != null) {
                    achievementAdapter.setData(response.getData());
                } else {
                    ToastUtils.showToast(context, response.getError_msg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only stops the spinner. No message is shown and the list keeps
                // its old rows.
                swipeRefreshLayout.setRefreshing(false);
            }
        }));
    }
}
