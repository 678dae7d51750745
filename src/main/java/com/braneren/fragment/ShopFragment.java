/*
 * Shows products in a grid whose first cell is a banner stretched across the full row, with
 * products loaded page by page and the banner fetched by a separate GET. The page field is shared
 * state: onRefresh sets it to 1, onLoadNext raises it before each request, and the response
 * handlers lower it when a page comes back empty or fails. The first load and every refresh
 * request both products and banner, and the two requests complete independently.
 */
package com.braneren.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.adapter.ShopAdapter;
import com.braneren.base.BaseFragment;
import com.braneren.bean.BannerBean;
import com.braneren.bean.ShopBean;
import com.braneren.listener.OnLoadNextListener;
import com.braneren.utils.DisplayUtil;
import com.braneren.utils.GsonRequest;
import com.braneren.views.BaseRecyclerView;
import com.braneren.views.BaseSwipeRefreshLayout;

import java.util.HashMap;

public class ShopFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,OnLoadNextListener{

    /**
     * Lowered by one when a page returns empty or the request fails, so the next load-next asks
     * for the same page again.
     */
    private int page = 1;
    private BaseSwipeRefreshLayout swipeRefreshLayout;
    private BaseRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ShopAdapter shopAdapter;
    private int spanCount;
    @Override
    protected void initView() {
        addView(R.layout.fragment_shop);
        swipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.swipe_view);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (BaseRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLoadNextListener(this);


        // The column count is the screen width in pixels divided by the minimum item width,
        // rounded down and at least 1. For example, 1080 px / 300 px = 3.6 gives 3 columns, and a
        // screen narrower than one item gives 0, which Math.max raises to 1.
        spanCount = (int) Math.max(1, Math.floor(DisplayUtil.getScreenWidthByPix(context) / getResources().getDimension(R.dimen.grid_item_min_width)));
        gridLayoutManager = new GridLayoutManager(context,spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        //第一项（轮播图）占满整行
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 (the banner) takes all spanCount columns, and every later item takes
                // one, so with 3 columns the products fill rows of three below the banner.
                return position<1?spanCount:1;
            }
        });
        shopAdapter = new ShopAdapter(getContext());
        recyclerView.setAdapter(shopAdapter);
    }

    @Override
    protected void initData() {
        // Both requests go out together and can finish in either order, because the banner is
        // stored through setBannerData apart from the product list.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
                getBannerData();
            }
        },100);


    }

    @Override
    protected void setClick() {

    }

    private void getBannerData() {
        queue.add(new GsonRequest<BannerBean>(Request.Method.GET, "http://app.shop.example/Banner/GetBannerList?type=1", BannerBean.class, new Response.Listener<BannerBean>() {
            @Override
            public void onResponse(BannerBean response) {
                // A null response is ignored, and the empty error listener below keeps any earlier
                // banner when the request fails.
                if (response!=null){
                    shopAdapter.setBannerData(response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    private void getData() {
        swipeRefreshLayout.setRefreshing(true);
        HashMap<String,String> map=new HashMap<>();
        map.put("page",""+page);
        queue.add(new GsonRequest<ShopBean>(Request.Method.POST, "http://app.shop.example/Products/GetIntegralListApi?", ShopBean.class,map, new Response.Listener<ShopBean>() {


            @Override
            public void onResponse(ShopBean response) {
                // The spinner is cleared before any checks, so a non-zero error_code or null data
                // still stops it, while the list and page stay as they are.
                swipeRefreshLayout.setRefreshing(false);
                if (response.getError_code()==0){
                    if (response.getData()!=null){
                        // Page 1 replaces the list, and later pages are appended. An empty page is
                        // still passed to the adapter, then page drops back one: if page 4 is
                        // empty, page returns to 3 and the next load-next asks for 4 again.
                        if (page>1){
                            shopAdapter.addData(response.getData());
                        }else {
                            shopAdapter.setData(response.getData());
                        }
                        if (response.getData().size()==0){
                            page--;
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                // Undoes the increment that onLoadNext made, so the failed page is requested again
                // next time.
                page--;
            }
        }));
    }
    @Override
    public void onRefresh() {
        // A refresh restarts from page 1, which replaces the list, and also reloads the banner.
        page = 1;
        getData();
        getBannerData();
    }

    @Override
    public void onLoadNext() {
        page++;
        getData();
    }
}
