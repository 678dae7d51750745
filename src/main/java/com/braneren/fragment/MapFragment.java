/*
 * Runs the store tab. Each time the tab becomes visible, it starts a location client. Users of
 * type 1 see their own store page in a WebView, while everyone else sees a pull-to-refresh list of
 * nearby stores. Each location fix that carries an address is stored as lat/lng strings and, 100
 * ms later, triggers getData. getData reloads the WebView page and posts the coordinates to fetch
 * the store list. Hiding the tab stops the client.
 */
package com.braneren.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.adapter.MapAdapter;
import com.braneren.base.BaseApplication;
import com.braneren.base.BaseFragment;
import com.braneren.bean.MapBean;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.UserUtils;
import com.braneren.views.BaseRecyclerView;
import com.braneren.views.BaseSwipeRefreshLayout;

import java.util.HashMap;

public class MapFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private BaseSwipeRefreshLayout swipeRefreshLayout;
    private BaseRecyclerView recyclerView;
    private WebView webView;
    private ImageView iv_no;
    private MapAdapter mapAdapter;

    private RelativeLayout pbar;

    public LocationClient mLocationClient = null;
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Coordinates are kept as strings so they can be concatenated into query strings and request
     * parameters; they stay "0" until the first accepted fix.
     */
    private String lat = "0";
    private String lng = "0";

    public static boolean isFinish = false;

    @Override
    protected void initView() {
        addView(R.layout.fragment_map);

        swipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.swipe_view);
        recyclerView = (BaseRecyclerView) findViewById(R.id.recycler_view);
        webView = (WebView) findViewById(R.id.webview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        iv_no = (ImageView) findViewById(R.id.iv_no);
        mapAdapter = new MapAdapter(getContext());
        recyclerView.setAdapter(mapAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        pbar = (RelativeLayout) findViewById(R.id.pbar);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A new location client is created on every visit, and its fixes later refresh both
            // the page and the list.
            getLocal();
            // On the first visit, lat and lng are usually still "0" here, because no fix has
            // arrived yet when the page is loaded.
            if (UserUtils.isLogin() && UserUtils.getUserInfo().getType() == 1) {
                pbar.setVisibility(View.VISIBLE);
                getActivity().setTitle("我的门店");
                webView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                webView.loadUrl("http://app.store.example/Stores/StoreInfo" + "?id=" + UserUtils.getUserInfo().getStoreId() + "&lat=" + lat + "&lng=" + lng);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Hides the progress overlay that was shown just before the page load
                        // started.
                        pbar.setVisibility(View.GONE);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // phone links open the dialer with the number after the last '/'
                        if (url.contains("tel:")) {
                            String mobile = url.substring(url.lastIndexOf("/") + 1);
                            Uri uri = Uri.parse("tel:" + mobile);
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(intent);
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                });
            } else {
                // Non-owners get the list views, which getData fills once a location fix arrives
                // or the user pulls to refresh.
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else if (mLocationClient != null) {
            //离开页面时停止定位，回到页面时getLocal重新定位
            mLocationClient.stop();
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Every call registers the same listener on a fresh client. The "all" address type asks for
     * address details, and onReceiveLocation needs a nonempty address string before it uses a fix.
     */
    private void getLocal() {
        mLocationClient = new LocationClient(BaseApplication.getContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = mLocationClient.getLocOption();
        option.setAddrType("all");
        mLocationClient.start();

    }

    @Override
    protected void setClick() {
    }

    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Always reloads the WebView, using the user's store id when logged in and id 0 otherwise, so
     * the page follows the latest coordinates.
     */
    private void getData() {
        if (UserUtils.isLogin()) {
            webView.loadUrl("http://app.store.example/Stores/StoreInfo" + "?id=" + UserUtils.getUserInfo().getStoreId() + "&lat=" + lat + "&lng=" + lng);
        } else {
            webView.loadUrl("http://app.store.example/Stores/StoreInfo" + "?id=0&lat=" + lat + "&lng=" + lng);
        }
        // 附近门店列表
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("lat", lat);
        hashMap.put("lng", lng);
        // A response with a nonzero error code leaves the list unchanged, and request errors are
        // ignored without any message.
        queue.add(new GsonRequest<>(Request.Method.POST, "http://app.store.example/Stores/GetStoreList", MapBean.class, hashMap, new Response.Listener<MapBean>() {
            @Override
            public void onResponse(MapBean response) {
                if (response.getError_code() == 0) {
                    mapAdapter.setData(response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
        // The spinner is stopped as soon as the request is queued, not when the response arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location != null && !TextUtils.isEmpty(location.getAddrStr())) {
                // The display address joins city, district, street and street number with no
                // separators.
                String local = location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNumber();
                mapAdapter.setLocal(local, location.getLatitude(), location.getLongitude());
                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
                // Posting to the RecyclerView runs getData on the UI thread, 100 ms after the
                // coordinates have been updated.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 100);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
