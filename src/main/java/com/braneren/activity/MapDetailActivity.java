/*
 * Shows a store's detail page in a WebView for the MapBean.Data passed in the launching intent
 * under "mapBean", with a back button, a complaint button and a navigation button. onCreate must
 * read the bean before loading, because the page address is built from its id and location. The
 * WebView client hides the progress overlay when a page finishes and turns tel links into a dialer
 * intent. onClick reuses the same stored bean for both buttons.
 */
package com.braneren.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braneren.R;
import com.braneren.base.BaseActivity;
import com.braneren.bean.MapBean;
import com.braneren.utils.NaViUtil;

/**
 * 地图详情
 */
public class MapDetailActivity extends BaseActivity implements View.OnClickListener {

    private MapBean.Data mapbean;
    private Toolbar toolbar;
    private TextView tv_go;
    private TextView tv_complaint;
    private WebView webView;
    private RelativeLayout pbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_detail);
        setActionBarUpEnable();
        toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_go = (TextView) findViewById(R.id.tv_go);
        pbar = (RelativeLayout) findViewById(R.id.pbar);
        tv_complaint = (TextView) findViewById(R.id.tv_complaint);
        webView = (WebView) findViewById(R.id.webview);
        tv_go.setOnClickListener(this);
        tv_complaint.setOnClickListener(this);
        // Stored before loadUrl and before any click can happen, since both the page address and
        // onClick read it.
        mapbean = (MapBean.Data) getIntent().getSerializableExtra("mapBean");
        // Location is held as "lng,lat": index 1 becomes lat and index 0 becomes lng, so
        // "120.1,30.2" gives lat=30.2 and lng=120.1.
        webView.loadUrl("http://app.shop.example/Stores/StoreInfo?id=" + mapbean.getId() + "&lat=" + mapbean.getLocation().split(",")[1] + "&lng=" + mapbean.getLocation().split(",")[0]);

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading overlay once the page has finished loading.
                pbar.setVisibility(View.GONE);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                if (url.contains("tel:")) {
                    String mobile = url.substring(url.lastIndexOf("/") + 1);
                    Uri myUri = Uri.parse("tel:" + mobile);
                    Intent it = new Intent(Intent.ACTION_DIAL, myUri);
                    startActivity(it);
                    // Returning true tells the WebView the link was handled here, so it does not
                    // try to load it as a page.
                    ret = true;
                } else {
                    // Every other link falls back to the default WebViewClient handling.
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //投诉
            case R.id.tv_complaint:
                // The complaint screen receives the store id under the "storeId" key.
                startActivity(new Intent(context, ComplaintActivity.class)
                        .putExtra("storeId", mapbean.getId()));
                break;
            //导航到
            case R.id.tv_go:
                // Navigation is started from the store's address text, not from its coordinates.
                NaViUtil.Navi(context, mapbean.getAddress());
                break;
            default:
                break;
        }
    }
}
