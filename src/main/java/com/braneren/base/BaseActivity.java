/*
 * Shared setup for the app's screens. onCreate fills the protected context, a per-activity Volley
 * request queue, the device id and a dialog with the full-screen style, and onDestroy stops the
 * queue. Subclasses must call super.onCreate before using any of these. The toolbar helpers cache
 * the Toolbar found in the layout, so they only work after setContentView.
 */
package com.braneren.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.braneren.R;

/**
 * Base for the app's activities. The layout must hold a Toolbar with id toolbar for
 * getActionBarToolbar and setActionBarUpEnable.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate, and used by subclasses for Intents, toasts and inflating
     * layouts.
     */
    protected Context context;
    protected RequestQueue queue;
    /** 设备号, 读不到时为空字符串 */
    protected String imei = "";
    protected Dialog dialog;

    private Toolbar actionBarToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // 与BaseFragment相同, 每个实例一个Volley队列, onDestroy时停止
        queue = Volley.newRequestQueue(BaseApplication.getContext());
        // readImei gives "" when the permission is missing (SecurityException) or the service
        // reports no id, so the field holds "" rather than null in those cases.
        imei = readImei();
        dialog = new Dialog(this, R.style.dialog_fullscreen);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops this activity's queue dispatchers along with the activity.
        queue.stop();
    }

    private String readImei() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 找到R.id.toolbar并设为ActionBar, 只设置一次.
     */
    protected Toolbar getActionBarToolbar() {
        // The Toolbar is cached after the first lookup, so setSupportActionBar runs once per
        // activity.
        if (actionBarToolbar == null) {
            actionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(actionBarToolbar);
        }
        return actionBarToolbar;
    }

    /**
     * 显示返回箭头. Callers set the arrow's click listener themselves.
     */
    protected void setActionBarUpEnable() {
        getActionBarToolbar();
        // Needs the layout's toolbar, since getSupportActionBar is set only by the call above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Reuses the single dialog field, so a second call replaces the content shown by the first.
     */
    protected View showDialog(int layout, View et, int Gravity) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is 100 pixels narrower than the screen, e.g. 980 on a 1080-pixel-wide
        // display. The height is left as the window already has it.
        lp.width = getScreenWidth() - 100;
        dialogWindow.setGravity(Gravity);
        dialogWindow.setAttributes(lp);
        return view;
    }

    /**
     * Width in pixels of the default display.
     */
    protected int getScreenWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }
}
