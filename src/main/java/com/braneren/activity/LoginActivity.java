/*
 * Signs a user in by phone number and password, or by fingerprint using the saved password, and
 * then also signs them in to the live-streaming service. onCreate decides whether to show the
 * fingerprint panel or the form. A successful server login stores the credentials and registers a
 * live account named "zb" plus the mobile number. The registration callbacks then trigger the live
 * login, and the isReg flag tells the shared onFailure which step failed. The Baidu location
 * listener fills latLntInfo, which is sent with the next login request.
 */
package com.braneren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.braneren.R;
import com.braneren.base.BaseActivity;
import com.braneren.bean.LoginBean;
import com.braneren.fragment.MapFragment;
import com.braneren.utils.BaseUtils;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.LocationUtils;
import com.braneren.utils.SharedPreferencesUtils;
import com.braneren.utils.ToastUtils;
import com.braneren.utils.UserUtils;
import com.braneren.views.EditTextWithDelete;
import com.fingerprint.SPUtils;
import com.tencent.qcloud.xiaozhibo.login.TCLoginMgr;
import com.tencent.qcloud.xiaozhibo.login.TCRegisterMgr;
import com.tencent.qcloud.xiaozhibo.userinfo.ITCUserInfoMgrListener;
import com.tencent.qcloud.xiaozhibo.userinfo.TCUserInfoMgr;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener, TCLoginMgr.TCLoginCallback, TCRegisterMgr.TCRegisterCallback, BDLocationListener {
    private EditTextWithDelete ed_mobile;
    private EditTextWithDelete ed_psw;
    private RelativeLayout pbar;
    private TextView tv_login;
    private TextView tv_pass;
    private LinearLayout login_linear;
    private ImageView fingerprint_guide;
    private LinearLayout finger_linear;

    private String mMobile;
    private String mPsw;
    /**
     * Sent as the app version and replaced by the real version name in login(); it stays "1" if
     * that lookup throws.
     */
    private String version = "1";
    private Toolbar toolbar;

    private String mSavedPsw;
    /**
     * Read from preferences before isNoneDevice runs, so a "None" written during this onCreate is
     * only seen the next time the activity is created.
     */
    private String isNone;
    /**
     * Becomes "true" only when the launching intent passes that extra. It selects the
     * fingerprint-only screen, hides the registration menu and makes a live login open
     * MainActivity.
     */
    private String isFinger = "false";
    private String on_off;
    /**
     * Holds "longitude,latitude" once a location fix arrives, and stays null until then.
     */
    private String latLntInfo = null;
    /**
     * Passed as the number of fingerprint attempts to startIdentify; onFailed resets it to 3.
     */
    private int MAX_AVAILABLE_TIMES = 3;

    private FingerprintIdentify mFingerprintIdentify;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registers this activity as the location listener early, so a fix can arrive before the
        // user submits.
        LocationUtils.initGPS(this, this);
        isFinger = getIntent().getStringExtra("isFinger");
        on_off = SPUtils.get(this, "print", "erro").toString();
        isNone = SPUtils.get(this, "noneFingr", "erro").toString();
        if (isFinger == null) {
            isFinger = "false";
        }
        setActionBarUpEnable();
        mTCLoginMgr = TCLoginMgr.getInstance();
        mTCRegisterMgr = TCRegisterMgr.getInstance();

        mMobile = UserUtils.getMobile();
        mSavedPsw = UserUtils.getUserPassword();

        toolbar = getActionBarToolbar();

        isNoneDevice();

        login_linear = (LinearLayout) findViewById(R.id.login_linear);
        fingerprint_guide = (ImageView) findViewById(R.id.fingerprint_guide);
        finger_linear = (LinearLayout) findViewById(R.id.finger_linear);

        tv_pass = (TextView) findViewById(R.id.tv_pass);
        tv_pass.setOnClickListener(this);

        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

        ed_mobile = (EditTextWithDelete) findViewById(R.id.login_mobile);
        ed_psw = (EditTextWithDelete) findViewById(R.id.login_psw);

        pbar = (RelativeLayout) findViewById(R.id.pbar);

        // The fingerprint-only screen needs three things: the caller asked for it, the "print"
        // preference is "on", and no earlier run found the device lacking fingerprint hardware.
        if (isFinger != null&&(isFinger.equals("true") && on_off.equals("on") && !isNone.equals("None"))) {
            login_linear.setVisibility(View.GONE);
            finger_linear.setVisibility(View.VISIBLE);

            setSupportActionBar(toolbar);
            // Hides the up arrow, so the user cannot go back from the fingerprint screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            starFingerPrint();
        } else {
            login_linear.setVisibility(View.VISIBLE);
            finger_linear.setVisibility(View.GONE);


            // On the form screen, fingerprint identification still starts in the background
            // whenever a saved mobile number or password exists. A match logs in with the saved
            // password.
            if (!TextUtils.isEmpty(mMobile) || !TextUtils.isEmpty(mSavedPsw)) {
                starFingerPrint();
            }

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The registration menu item appears only outside fingerprint mode.
        if (isFinger == null||  !isFinger.equals("true")) {
            getMenuInflater().inflate(R.menu.login, menu);
        }
            return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.reg) {
            startActivity(new Intent(this, RegActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_pass:
                startActivity(new Intent(LoginActivity.this, GetPswBackActivity.class));
                break;

            case R.id.tv_login:
                mMobile = ed_mobile.getText().toString();
                mPsw = ed_psw.getText().toString();

                if (!TextUtils.isEmpty(mMobile) && !TextUtils.isEmpty(mPsw)) {
                    // Enforces a password length of 6 to 18 characters: "abc12" (5) is rejected
                    // with a toast, and an 18-character password is accepted.
                    if (mPsw.length() > 5 && mPsw.length() < 19) {
                        login();
                    } else {
                        ToastUtils.showToast(context, "密码需要6-18位");
                    }
                } else {
                    ToastUtils.showToast(context, "输入完整信息！");
                }

                break;
        }
    }


    /**
     * Posts the credentials, device IMEI, app version and last known location to the login
     * endpoint while the progress overlay is shown. On error code 0 it saves the user id, mobile
     * and password, then starts the live-account step through reg().
     */
    private void login() {

        try {
            version = BaseUtils.getAppVersionName(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pbar.setVisibility(View.VISIBLE);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_mobile", mMobile);
        hashMap.put("user_psw", mPsw);
        hashMap.put("imei", imei);
        hashMap.put("phonetype", "Android");
        hashMap.put("appveision", version);
        hashMap.put("location", latLntInfo);
        // Saves the mobile number before the response arrives, so onResume refills the field even
        // if the login fails.
        SharedPreferencesUtils.set("mobile", mMobile);


        queue.add(new GsonRequest<>(Request.Method.POST, "https://app.store.example/Users/Login?", LoginBean.class, hashMap, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(LoginBean response) {
                pbar.setVisibility(View.GONE);
                if (response.getError_code() == 0) {
                    //登录成功后登录直播后台
                    UserUtils.setUserLogin(true);
                    UserUtils.setUserId("" + response.getData().getID());
                    UserUtils.setBackupsUserId(""+response.getData().getID());
                    UserUtils.setMobile(mMobile);
                    UserUtils.setUserPassword(mPsw);
                    ToastUtils.showToast(LoginActivity.this.context, "登录成功");
                    ToastUtils.showToast(LoginActivity.this.context, response.getError_msg());
                    // Clears the map screen's static finish flag after a successful login.
                    MapFragment.isFinish = false;
                    reg(mMobile);
                }else{
                    ToastUtils.showToast(LoginActivity.this.context,response.getError_msg());

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbar.setVisibility(View.GONE);
                ToastUtils.showToast(LoginActivity.this.context, "服务器异常，稍后再试！");
            }
        }));
    }

    private TCLoginMgr mTCLoginMgr;
    private TCRegisterMgr mTCRegisterMgr;

    private boolean isReg;

    /**
     * Binds the live login and registration callbacks only while the activity is in the
     * foreground. It also refills the mobile field from preferences each time the activity
     * resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTCLoginMgr.setTCLoginCallback(this);
        mTCRegisterMgr.setTCRegisterCallback(this);
        ed_mobile.setText(SharedPreferencesUtils.get("mobile", "") + "");
    }

    private void zbLogin() {
        isReg = false;
        // The live account name is the mobile number prefixed with "zb", so 13800000000 becomes
        // "zb13800000000".
        mTCLoginMgr.pwdLogin("zb" + mMobile, "<LIVE_ACCOUNT_PASSWORD>");
    }

    /**
     * Sets isReg first, so onFailure knows a registration attempt is pending.
     */
    private void reg(String username) {
        isReg = true;
        mTCRegisterMgr.pwdRegist("zb" + username, "<LIVE_ACCOUNT_PASSWORD>");
    }


    @Override
    protected void onPause() {
        super.onPause();
        mTCLoginMgr.removeTCLoginCallback();
        mTCRegisterMgr.removeTCRegisterCallback();

    }


    // login
    @Override
    public void onSuccess() {
        // 登录成功后设置直播用户ID
        TCUserInfoMgr.getInstance().setUserId(mTCLoginMgr.getLastUserInfo().identifier, new ITCUserInfoMgrListener() {
            @Override
            public void OnSetUserInfo(int errorCode, String errorMsg) {
            }

            @Override
            public void OnQueryUserInfo(int errorCode, String errorMsg){

            }
        });

        EventBus.getDefault().postSticky("isLogin");
        SharedPreferencesUtils.set("zbLogin",1);
        mTCLoginMgr.removeTCLoginCallback();
        if (isFinger.equals("true")) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        }
        finish();
    }

    // reg
    @Override
    public void onSuccess(String userId) {
        // Registration succeeded, so it continues straight on to the live login.
        zbLogin();

    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // Error code 2 during registration is treated as a cue to log in to the live account
        // instead. Any other failure, of registration or of login, closes the screen.
        if (errorCode == 2 && isReg) {
            zbLogin();
            isReg = false;
        } else {
            finish();
        }
    }

    /**
     * Builds the fingerprint helper used by starFingerPrint and onDestroy. It records "None" when
     * the device has no fingerprint hardware.
     */
    private void isNoneDevice() {
        mFingerprintIdentify = new FingerprintIdentify(getApplicationContext(), new BaseFingerprint.FingerprintIdentifyExceptionListener() {
            @Override
            public void onCatchException(Throwable exception) {

            }
        });
        boolean isHardwareEnable = mFingerprintIdentify.isHardwareEnable();
        if (!isHardwareEnable) {
            SPUtils.put(LoginActivity.this, "noneFingr", "None");
        }
    }

    private void starFingerPrint() {
        // A match reuses the password saved at the last successful login, together with the stored
        // mobile number.
        mFingerprintIdentify.startIdentify(MAX_AVAILABLE_TIMES, new BaseFingerprint.FingerprintIdentifyListener() {
            @Override
            public void onSucceed() {
                mPsw = mSavedPsw;
                login();
            }

            @Override
            public void onNotMatch(int availableTimes) {
                MAX_AVAILABLE_TIMES--;
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                MAX_AVAILABLE_TIMES = 3;
                Toast.makeText(LoginActivity.this, "指纹登录失败", Toast.LENGTH_SHORT).show();
                UserUtils.setUserLogin(false);
                if (login_linear.getVisibility() == View.GONE) {
                    finger_linear.setVisibility(View.GONE);
                    login_linear.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onStartFailedByDeviceLocked() {

            }
        });
    }


    /**
     * Fades the given view from transparent to opaque over 3000 ms and keeps it opaque after the
     * animation ends.
     */
    private void alphaFingerLogin(View mView) {
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0, 1);//从0 -1的整个过程
        mAlphaAnimation.setDuration(3000);//设置动画时间3秒
        mAlphaAnimation.setStartTime(0);//设置开始时间
        mAlphaAnimation.setRepeatCount(0);//设置重复周期
        mAlphaAnimation.setFillAfter(true);//如果为true，那么动画执行完之后就会保持动画最后的形态，false就会回到原来的状态（注意，这里针对的是view的animation）
        mView.startAnimation(mAlphaAnimation);//view开始动画

        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                //动画的开始

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //动画的重复

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画的结束
            }
        });

    }

    /**
     * Skips login, opens MainActivity and closes this screen.
     */
    public void onDiss(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any fingerprint identification still running.
        mFingerprintIdentify.cancelIdentify();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Ignores null fixes and server-error results, so latLntInfo keeps its last good value.
        // Longitude 116.4 and latitude 39.9 give "116.4,39.9".
        if (null != bdLocation && bdLocation.getLocType() != BDLocation.TypeServerError) {
            String lat = String.valueOf(bdLocation.getLatitude());
            String lnt = String.valueOf(bdLocation.getLongitude());

            latLntInfo = lnt + "," + lat;
        }
    }
}
