/*
 * Shows the splash layout, then after a two-second delay opens either LoginActivity with
 * "isFinger" set to "true" or MainActivity. It finishes itself so that Back does not return here.
 */
package com.braneren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.braneren.R;
import com.braneren.base.BaseActivity;
import com.fingerprint.SPUtils;

/**
 * 启动页，2秒后进入主页; 开启了指纹登录时先到登录页验证指纹, 成功后由它进入主页
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The saved "print" value must equal "on". A missing key yields "erro", which
                // routes to MainActivity.
                if ("on".equals(SPUtils.get(context, "print", "erro"))) {
                    startActivity(new Intent(context, LoginActivity.class).putExtra("isFinger", "true"));
                } else {
                    startActivity(new Intent(context, MainActivity.class));
                }
                finish();
            }
        }, 2000);
    }
}
