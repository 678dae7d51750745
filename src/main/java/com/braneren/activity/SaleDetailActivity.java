/*
 * Shows one sale activity's detail page in a WebView and lets the user buy the activity's goods
 * and gifts together at a chosen quantity. onCreate reads the SaleBean.Data extra and loads the
 * detail URL with the activity ID and the user id, which is "0" when logged out. It hides the
 * loading overlay once the page finishes and collects goods, then gifts, into productBaseBeen.
 * onClick handles the +/- buttons by re-reading et_count. The buy button sends a logged-out user
 * to login, or otherwise sets the quantity on every collected item and opens ProductBuyActivity
 * with order type 2.
 */
package com.braneren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braneren.R;
import com.braneren.base.BaseActivity;
import com.braneren.bean.ProductBaseBean;
import com.braneren.bean.SaleBean;
import com.braneren.utils.BaseUtils;
import com.braneren.utils.UserUtils;

import java.util.ArrayList;

public class SaleDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_buy;
    private EditText et_count;
    private TextView tv_reduce;
    private TextView tv_add;
    /**
     * Quantity applied to every item on buy. It is read from et_count on buy and on +/-, and is
     * at least 1.
     */
    private int counts = 1;
    private Toolbar toolbar;
    private WebView webView;
    private RelativeLayout pbar;
    /**
     * Activity passed in under the "saleBean" extra. When it is absent, no page is loaded and
     * productBaseBeen stays empty.
     */
    private SaleBean.Data saleBean;
    /**
     * Items handed to checkout as "carList": the activity's goods followed by its gifts.
     */
    private ArrayList<ProductBaseBean> productBaseBeen = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_detail);
        setActionBarUpEnable();
        toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saleBean = (SaleBean.Data) getIntent().getSerializableExtra("saleBean");
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        et_count = (EditText) findViewById(R.id.et_count);
        tv_reduce = (TextView) findViewById(R.id.tv_reduce);
        tv_add = (TextView) findViewById(R.id.tv_add);
        webView = (WebView) findViewById(R.id.webview);
        pbar = (RelativeLayout) findViewById(R.id.pbar);
        // The overlay stays visible until onPageFinished hides it.
        pbar.setVisibility(View.VISIBLE);
        tv_buy.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_reduce.setOnClickListener(this);
        if (saleBean != null) {
            String userId = "0";
            if (UserUtils.isLogin()) {
                userId = UserUtils.getUserId();
            }
            webView.loadUrl("http://app.mall.example/Products/ActivityDetail?id=" + saleBean.getID() + "&userid=" + userId);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    pbar.setVisibility(View.GONE);
                }
            });
            // Null or empty goods and gift lists are skipped, and goods are always added before
            // gifts.
            if (saleBean.getGoodsList() != null && saleBean.getGoodsList().size() > 0) {
                productBaseBeen.addAll(saleBean.getGoodsList());
            }
            // 赠品
            if (saleBean.getGiftList() != null && saleBean.getGiftList().size() > 0) {
                productBaseBeen.addAll(saleBean.getGiftList());
            }
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_buy:
                // 判断是否登录
                if (!UserUtils.isLogin()) {
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // The same quantity is set on each entry in the list, gifts included, so
                    // buying 2 doubles every item.
                    counts = BaseUtils.readCount(et_count);
                    for (int i = 0; i < productBaseBeen.size(); i++) {
                        productBaseBeen.get(i).setAddCounts(counts);
                    }
                    intent = new Intent(context, ProductBuyActivity.class);
                    // pr_price is the activity price times the quantity. For example, a price of
                    // 30 with counts 2 sends 60. orderType 2 and ActivityId tell checkout this
                    // order comes from this activity.
                    intent.putExtra("carList", productBaseBeen).putExtra("pr_price", saleBean.getPrice() * counts).putExtra("orderType", 2).putExtra("ActivityId", saleBean.getID());
                    startActivity(intent);
                }
                break;
            // 数量减
            case R.id.tv_reduce:
                // Re-reads the field so a typed value is used.
                counts = BaseUtils.readCount(et_count);
                // Lower bound is 1.
                if (counts > 1) {
                    counts--;
                    et_count.setText("" + counts);
                }
                break;
            // 数量加
            case R.id.tv_add:
                // The plus button sets no upper bound on the quantity.
                counts = BaseUtils.readCount(et_count);
                counts++;
                et_count.setText("" + counts);
                break;
        }
    }
}
