/*
 * Shows a server page in a WebView under the toolbar and keeps a progress layout over it until the
 * first load finishes. Phone links open the dialer instead of loading in the page. onCreate calls
 * the two abstract methods after the layout is set, so subclasses must be able to return their
 * title and URL by then.
 */
package com.braneren.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.braneren.R;

/**
 * 标题栏下一个WebView显示后台页面, 加载完成前显示pbar; 电话链接打开拨号界面.
 */
public abstract class BaseWebActivity extends BaseActivity {
    private WebView webView;
    private RelativeLayout pbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setActionBarUpEnable();
        Toolbar toolbar = getActionBarToolbar();
        setTitle(getPageTitle());
        // The toolbar's up arrow closes this screen rather than navigating to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pbar = (RelativeLayout) findViewById(R.id.pbar);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Nothing here makes pbar visible again, so later pages loaded inside the WebView
                // show no progress layout.
                pbar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 电话链接打开拨号界面
                if (url.contains("tel:")) {
                    String mobile = url.substring(url.lastIndexOf("/") + 1);
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
                    // Returning true stops the WebView from trying to load the phone link itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(getPageUrl());
    }

    protected abstract String getPageTitle();

    protected abstract String getPageUrl();
}
