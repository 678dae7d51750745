/*
 * Hosts the five main screens in a pager that cannot be swiped, switching pages from a
 * radio-button tab bar. On creation it checks for a newer app version and fetches the
 * live-streaming switch. A sticky "isLogin" event, posted after login, fetches the user's info and
 * then re-reads the switch. showTab decides from that flag, the login state and the user type
 * whether the live tab is visible. Pressing back twice within two seconds closes the activity and
 * marks the user logged out.
 */
package com.braneren.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.adapter.MainViewPagerAdapter;
import com.braneren.base.BaseActivity;
import com.braneren.base.BaseFragment;
import com.braneren.bean.LiveSwitch;
import com.braneren.bean.UserBean;
import com.braneren.bean.VersionBean;
import com.braneren.fragment.HomeFragment;
import com.braneren.fragment.LiveFragment;
import com.braneren.fragment.MapFragment;
import com.braneren.fragment.MineFragment;
import com.braneren.fragment.ShopFragment;
import com.braneren.utils.BaseUtils;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.SharedPreferencesUtils;
import com.braneren.utils.ToastUtils;
import com.braneren.utils.UpdateService;
import com.braneren.utils.UserUtils;
import com.braneren.views.CustomViewPager;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    private Toolbar toolbar;
    private CustomViewPager viewPager;
    private MainViewPagerAdapter mainViewPagerAdapter;
    /**
     * Points to the current instance from onCreate until onDestroy clears it.
     */
    public static MainActivity instance;
    /**
     * True for two seconds after the first back press, and cleared by the handler.
     */
    private boolean isExit;
    private String[] titles = new String[]{"首页", "商城", "邦学院", "门店", "我的"};
    private String[] titles_guide = new String[]{"首页", "商城", "门店", "我的"};
    public RadioButton tab_live;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registering delivers any sticky "isLogin" event that was posted before this activity
        // existed.
        EventBus.getDefault().register(this);
        instance = this;
        toolbar = getActionBarToolbar();
        tab_live = (RadioButton) findViewById(R.id.tab_live);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        // A limit of 5 covers the other four pages, so all five fragments stay alive while tabs
        // are switched.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setScanScroll(false);

        mainViewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager());
        initView();
        initData();
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Fragment order must match the indexes in onCheckedChanged and titles: home 0, shop 1, live
     * 2, map 3, mine 4.
     */
    private void initData() {
        baseFragments.add(new HomeFragment());
        baseFragments.add(new ShopFragment());
        baseFragments.add(new LiveFragment());
        baseFragments.add(new MapFragment());
        baseFragments.add(new MineFragment());
        mainViewPagerAdapter.setFragments(baseFragments);
        viewPager.setAdapter(mainViewPagerAdapter);
        viewPager.setCurrentItem(0);
        getVersion();
        getLiveState();
    }

    private ArrayList<BaseFragment> baseFragments = new ArrayList<>();


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // An unmatched id keeps 0, so it falls back to the home page and title.
        int tab_position = 0;
        switch (checkedId) {
            case R.id.tab_home:
                tab_position = 0;
                break;
            case R.id.tab_order:
                tab_position = 1;
                break;
            case R.id.tab_live:
                tab_position = 2;
                break;
            case R.id.tab_find:
                tab_position = 3;
                break;
            case R.id.tab_mine:
                tab_position = 4;
                break;
        }
        setTitle(titles[tab_position]);
        // Passing false jumps directly to the page without a scroll animation.
        viewPager.setCurrentItem(tab_position, false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.scan) {
            startActivity(new Intent(this, CaptureActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        // First press sets the flag, shows a toast and schedules a message that clears it after
        // 2000 ms. A press at 1.5 s exits, while a press at 2.5 s starts the cycle again.
        if (!isExit) {
            isExit = true;
            ToastUtils.showToast(context, "再按一次退出程序");
            handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            tab_live.setVisibility(View.GONE);
            finish();
            UserUtils.setUserLogin(false);
        }
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    private String isLogin = "erro";

    private void showTab() {

        // Only acts when the stored live switch is 1; otherwise the tab keeps its current
        // visibility. A logged-in user with user info and type 1 sees the live tab, and every
        // other logged-in user or logged-out state hides it.
        if ((int) SharedPreferencesUtils.get("Live_status", 0) == 1) {
            if (UserUtils.isLogin()) {
                if (UserUtils.getUserInfo() != null) {
                    // When the "isLogin" event has arrived, the show is posted to the UI thread,
                    // because the event is delivered on the poster's thread.
                    if (UserUtils.getUserType() == 1 && isLogin.equals("isLogin")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tab_live.setVisibility(View.VISIBLE);
                            }
                        });


                    } else if (UserUtils.getUserType() == 1) {
                        tab_live.setVisibility(View.VISIBLE);
                    } else {
                        tab_live.setVisibility(View.GONE);
                    }
                }
            } else {
                tab_live.setVisibility(View.GONE);
            }
        }


    }

    private void getVersion() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "android");
        // Compares the server version number with the installed version name parsed as a double.
        // Server 1.3 against app "1.2" shows the update dialog, and equal or older shows the
        // release-notes reminder. A name such as "1.2.1" fails to parse, the exception is caught
        // and no dialog is shown.
        queue.add(new GsonRequest<>(Request.Method.POST, "http://app.store.example/Common/GetVersion", VersionBean.class, hashMap,
                new Response.Listener<VersionBean>() {
                    @Override
                    public void onResponse(VersionBean response) {
                        if (response.getError_code() == 0) {
                            try {
                                double version = response.getData().getVersion();
                                double cversion = Double.parseDouble(BaseUtils.getAppVersionName(context));
                                if (version > cversion) {
                                    showUpdateDialog(version, response.getData().getDownloadurl());
                                } else {
                                    showUpdateRemindDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }


    private void showUpdateDialog(double version, String url) {
        View layout = new View(context);
        layout = showDialog(R.layout.dialog_version, layout, Gravity.CENTER);
        // OK dismisses the inherited dialog and starts UpdateService with the download URL as the
        // intent data.
        layout.findViewById(R.id.ll_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, UpdateService.class);
                intent.setData(Uri.parse(url));
                context.startService(intent);

            }
        });
        layout.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Stores the server's live switch value under "Live_status", then re-evaluates the live tab.
     */
    private void getLiveState() {
        queue.add(new GsonRequest<>(Request.Method.GET, "http://app.store.example/VideoRoom/LiveSwitch", LiveSwitch.class,
                new Response.Listener<LiveSwitch>() {
                    @Override
                    public void onResponse(LiveSwitch response) {
                        if (response.getError_code() == 0) {
                            SharedPreferencesUtils.set("Live_status", response.getData().getLiveSwitch());
                            showTab();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /**
     * Shows the release notes once per installed version: if the stored "version_remind" equals
     * the current version name, it returns. Otherwise it stores the name and continues. If reading
     * the version throws, the dialog is still shown.
     */
    private void showUpdateRemindDialog() {
        try {
            String sversion = (String) SharedPreferencesUtils.get("version_remind", "");
            String cversion = BaseUtils.getAppVersionName(context);
            if (sversion.equals(cversion)) {
                return;
            } else {
                SharedPreferencesUtils.set("version_remind", cversion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        View layout = new View(context);

        layout = showDialog(R.layout.dialog_product_detail, layout, Gravity.CENTER);
        LinearLayout ll_layout = (LinearLayout) layout.findViewById(R.id.ll_layout);

        WebView webView = (WebView) layout.findViewById(R.id.web_view);
        webView.loadUrl("http://app.store.example/Home/AppVersionText");
        webView.getSettings().setJavaScriptEnabled(true);
        layout.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reveals the dialog body only after the notes page has loaded.
                ll_layout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100L);
            }
        });
        dialog.show();
    }


    /**
     * Sticky with POSTING mode: the handler runs on the thread that posted, and a sticky event
     * posted before registration is still delivered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onEventMainThread(String event) {
        if (event.equals("isLogin")) {
            // Records the login, which lets showTab take its UI-thread branch.
            isLogin = event;
            getUserInfo();
        }
        if (event.equals("isGone")) {
            tab_live.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        instance = null;
    }

    /**
     * Fetches the logged-in user's details by stored user id. On error code 0 it caches the type
     * and info that showTab needs, then re-fetches the live switch so the tab is re-evaluated.
     */
    private void getUserInfo() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", UserUtils.getUserId());
        queue.add(new GsonRequest<>(Request.Method.POST, "http://app.store.example/Users/GetUserInfo?", UserBean.class, hashMap,
                new Response.Listener<UserBean>() {
                    @Override
                    public void onResponse(UserBean response) {
                        switch (response.getError_code()) {
                            case 0:
                                UserUtils.setUserType(response.getData().getType());
                                UserUtils.setUserInfo(response.getData());
                                getLiveState();
                                break;
                            default:
                                break;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }
}
