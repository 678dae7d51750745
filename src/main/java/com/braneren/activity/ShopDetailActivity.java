/*
 * Shows a points-shop item's detail page in a WebView and lets a logged-in user redeem it with
 * points at a chosen quantity. onCreate reads the ProductBaseBean passed as "shop", loads its
 * CommodityInfo page, and hides the loading overlay a second after the page finishes. onClick
 * adjusts the quantity through et_count. The buy button checks login, then checks that integral
 * times quantity fits the account's points, before opening ProductBuyActivity with a one-item list
 * and order type 3.
 */
package com.braneren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.braneren.utils.ToastUtils;
import com.braneren.utils.BaseUtils;
import com.braneren.utils.UserUtils;

import java.util.ArrayList;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView buy;
    private Toolbar toolbar;
    private TextView tv_buy;
    private EditText et_count;
    private TextView tv_reduce;
    private TextView tv_add;
    /**
     * Quantity to redeem, refreshed from et_count on every button press.
     */
    private int counts = 1;
    private WebView webView;
    private ProductBaseBean productBaseBean;
    private RelativeLayout pbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        setActionBarUpEnable();
        toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        et_count = (EditText) findViewById(R.id.et_count);
        tv_reduce = (TextView) findViewById(R.id.tv_reduce);
        tv_add = (TextView) findViewById(R.id.tv_add);
        webView = (WebView) findViewById(R.id.webview);
        pbar = (RelativeLayout) findViewById(R.id.pbar);
        // The overlay covers the page until one second after onPageFinished.
        pbar.setVisibility(View.VISIBLE);
        tv_buy.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_reduce.setOnClickListener(this);
        productBaseBean = (ProductBaseBean) getIntent().getSerializableExtra("shop");
        // Without the "shop" extra, no page is loaded and the overlay is never hidden by this
        // code.
        if (productBaseBean != null) {
            webView.loadUrl("http://app.mall.example/Products/CommodityInfo?id=" + productBaseBean.getId());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The hide is posted 1000 ms after loading finishes, on a new Handler created
                    // in the WebView callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pbar.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_buy:
                // 判断是否登录
                if (!UserUtils.isLogin()) {
                    // A logged-out user sees a notice that points purchases need login and is sent
                    // to LoginActivity.
                    ToastUtils.showToast(context, "登录才能使用积分购买");
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    counts = BaseUtils.readCount(et_count);
                    // Returns without opening checkout when the integral times counts exceeds
                    // the account's points.
                    if (productBaseBean.getIntegral() * counts > UserUtils.getUserAccount()) {
                        ToastUtils.showToast(context, "积分不足！");
                        return;
                    }
                    ArrayList<ProductBaseBean> productBaseBeen = new ArrayList<>();
                    // The quantity is set on the received bean itself, and that same object
                    // becomes the only entry in carList.
                    productBaseBean.setAddCounts(counts);
                    productBaseBeen.add(productBaseBean);
                    intent = new Intent(context, ProductBuyActivity.class);
                    // pr_price here is a points total. For example, an integral of 200 with counts
                    // 3 sends 600, which got past the check above only if the account holds at
                    // least 600. orderType 3 marks a points order.
                    intent.putExtra("carList", productBaseBeen).putExtra("pr_price", productBaseBean.getIntegral() * counts).putExtra("orderType", 3);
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
                // The plus button sets no upper bound here, and the points limit is checked only
                // when buying.
                counts = BaseUtils.readCount(et_count);
                counts++;
                et_count.setText("" + counts);
                break;
        }
    }
}
