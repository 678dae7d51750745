/*
 * Shows a paged list of the user's orders for one order status, posting each page request to the
 * shared Volley queue and filling OrdersAdapter from the response. The status comes from the
 * "type" argument, which initData remaps. The page and isEnd fields carry paging state between
 * calls: pull-to-refresh restarts at page 1, and the list's load-next callback moves on one page
 * until the end is reached. The first load runs 100 ms after the activity is created. A failed
 * request sets the static reloadOnResume flag, and the next onResume that finds an adapter repeats
 * the request.
 */
package com.braneren.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.adapter.OrdersAdapter;
import com.braneren.base.BaseFragment;
import com.braneren.bean.OrderBean;
import com.braneren.listener.OnLoadNextListener;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.ToastUtils;
import com.braneren.utils.UserUtils;
import com.braneren.views.BaseRecyclerView;
import com.braneren.views.BaseSwipeRefreshLayout;

import java.util.HashMap;

public class OrdersFragment extends BaseFragment implements OnLoadNextListener,SwipeRefreshLayout.OnRefreshListener{

    private BaseSwipeRefreshLayout swipeRefreshLayout;
    private BaseRecyclerView recyclerView;
    private OrdersAdapter orderAdapter;

    /**
     * One-based page number; getList sends whatever value is set here, so callers adjust it before
     * calling.
     */
    private int page = 1;
    private int type;
    /**
     * Set when a later page comes back empty; only onRefresh clears it, and until then onLoadNext
     * does nothing.
     */
    private boolean isEnd;
    /**
     * Static, so one flag is shared by every OrdersFragment instance: a failure in one makes
     * whichever instance resumes next reload, and that instance clears it.
     */
    public static boolean reloadOnResume;
    /**
     * Returns a new instance, not this one, with the tab index stored under "type" for initData to
     * read.
     */
    public OrdersFragment getFragment(int type){
        OrdersFragment fragment = new OrdersFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void initView() {
        addView(R.layout.fragment_orders);
        //初始化控件
        swipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.sr_layout);
        recyclerView = (BaseRecyclerView) findViewById(R.id.rv_list);
        //初始化样式
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //初始化监听器
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLoadNextListener(this);
        // The adapter is created only here, so the null check in onResume skips reloading until
        // this method has run.
        orderAdapter = new OrdersAdapter(context);
        recyclerView.setAdapter(orderAdapter);
    }

    @Override
    protected void initData() {
        // Arguments must have been set, as getFragment does; a missing "type" key falls back to 0.
        type = getArguments().getInt("type",0);
        //页签4、5对应接口状态5、6
        if (type==4){
            type = 5;
        }else if (type == 5){
            type = 6;
        }
    }

    @Override
    protected void setClick() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted through the recycler so the first request runs 100 ms later rather than inside
        // this lifecycle callback.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getList();
            }
        },100);
    }

    private void getList() {
        recyclerView.setLoadingState(true);
        swipeRefreshLayout.setRefreshing(true);
        HashMap<String,String> map = new HashMap<>();
        map.put("userid", UserUtils.getUserId());
        // The status and page are sent as decimal strings; for example, tab 4 on its first page
        // sends statu "5" and page "1".
        map.put("statu",""+type);
        map.put("page",""+page);
        queue.add(new GsonRequest<OrderBean>(Request.Method.POST, "http://app.shop.example/Orders/GetOrderFristList?", OrderBean.class, map, new Response.Listener<OrderBean>() {
            @Override
            public void onResponse(OrderBean response) {
                if (response!=null){
                    swipeRefreshLayout.setRefreshing(false);
                    recyclerView.setLoadingState(false);
                    // A non-zero error_code leaves the list, page and isEnd unchanged.
                    if (response.getError_code()==0){
                        // An empty later page marks the end without changing page. For example, if
                        // page 3 is empty, isEnd becomes true and page stays 3 until a refresh.
                        // Page 1 always replaces the adapter data, even when it is empty, and
                        // every other page is appended.
                        if (page>1&&response.getData().size()==0){
                            ToastUtils.showToast(context,"加载完数据了");
                            isEnd = true;
                        }else if (page ==1){
                            orderAdapter.setData(response.getData());
                        }else {
                            orderAdapter.addData(response.getData());
                        }
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("---TAG----", "" + error.toString());
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setLoadingState(false);
                //下一页失败时页码退回，下次上拉重新请求这一页
                if (page>1){
                    page--;
                }
                //请求失败，在onResume中重新请求
                reloadOnResume = true;
            }
        }));
    }

    @Override
    public void onLoadNext() {
        // Advancing page before the request means the error handler can step it back by one.
        if (!isEnd) {
            page++;
            getList();
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the success handler replace the list instead of appending to it.
        isEnd = false;
        page = 1;
        getList();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared at once, before the delayed request runs, so a new failure sets it
        // again; the retry uses the current page value.
        if (reloadOnResume&&orderAdapter!=null){
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getList();
                }
            },100);
            reloadOnResume = false;
        }
    }
}
