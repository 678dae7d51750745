/*
 * Drives the personal-center screen: it shows the signed-in user's avatar, frame, name and level,
 * sends each menu tap either to its screen or to login, and handles logout, avatar upload, update
 * checks and a fingerprint-login switch. Profile data comes from a Volley POST on the inherited
 * queue whenever the screen is built, becomes visible or resumes, and each successful response is
 * cached through UserUtils before the views are filled. Changing the avatar takes three steps: a
 * gallery pick (request 100), a system crop (request 101) that returns a small bitmap, and a
 * delayed Base64 upload. The fingerprint switch keeps its state in SPUtils under "print". A toggle
 * starts a fingerprint check whose success saves the new state and whose failure flips the switch
 * back, while the tap itself opens a non-cancelable dialog that the check's callbacks dismiss.
 */
package com.braneren.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.activity.AboutActivity;
import com.braneren.activity.AchievementsActivity;
import com.braneren.activity.AddressListActivity;
import com.braneren.activity.EditNameActivity;
import com.braneren.activity.LoginActivity;
import com.braneren.activity.MainActivity;
import com.braneren.activity.MessageListActivity;
import com.braneren.activity.MyIntegralActivity;
import com.braneren.activity.MyOrderActivity;
import com.braneren.activity.MyQrActivity;
import com.braneren.activity.RechargeActivity;
import com.braneren.base.BaseFragment;
import com.braneren.bean.HeadData;
import com.braneren.bean.UserBean;
import com.braneren.bean.VersionBean;
import com.braneren.utils.BaseUtils;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.ImageUtils;
import com.braneren.utils.SharedPreferencesUtils;
import com.braneren.utils.ToastUtils;
import com.braneren.utils.UpdateService;
import com.braneren.utils.UserUtils;
import com.braneren.views.DrawableTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fingerprint.SPUtils;
import com.tencent.qcloud.xiaozhibo.userinfo.TCUserInfoMgr;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人中心
 */
public class MineFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    private TextView tv_name, tv_level;
    private Button bt_login;
    private DrawableTextView tv_qr, tv_address, tv_order, tv_call, tv_achievement, tv_about, tv_version, tv_integral, tv_message;
    private SimpleDraweeView iv_head, iv_float;
    private MainActivity mainActivity;
    private LinearLayout ll_recharge;
    private Switch fp_switch;
    private RelativeLayout printfiger;
    /**
     * Number of attempts handed to startIdentify in starFingerPrint.
     */
    private static final int MAX_AVAILABLE_TIMES = 3;
    private FingerprintIdentify mFingerprintIdentify;
    /**
     * Raw preference strings read once in initView: deviceNone disables the switch only when it
     * equals "None", and isSwitch checks it only when it equals "on".
     */
    private String deviceNone,isSwitch;
    private TextView finger_tv;
    private AlertDialog.Builder builder;
    /**
     * Non-cancelable fingerprint prompt, so it leaves the screen only through dismiss calls in the
     * identification callbacks or onCheckedChanged.
     */
    private AlertDialog fingerdialog;

    @Override
    protected void initView() {
        addView(R.layout.fragment_mine);
        // The fingerprint dialog is built once here and reused on every switch tap, rather than
        // being inflated again for each tap.
        builder = new AlertDialog.Builder(getActivity());
        View fingerView = View.inflate(getActivity(), R.layout.activity_fingerprint_main, null);
        builder.setView(fingerView);
        fingerdialog = builder.create();
        fingerdialog.setCancelable(false);
        mainActivity = (MainActivity) getActivity();
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_level = (TextView) findViewById(R.id.tv_level);
        bt_login = (Button) findViewById(R.id.bt_login);
        tv_qr = (DrawableTextView) findViewById(R.id.tv_qr);
        tv_address = (DrawableTextView) findViewById(R.id.tv_address);
        tv_order = (DrawableTextView) findViewById(R.id.tv_order);
        iv_head = (SimpleDraweeView) findViewById(R.id.iv_head);
        iv_float = (SimpleDraweeView) findViewById(R.id.iv_float);
        tv_call = (DrawableTextView) findViewById(R.id.tv_call);
        tv_achievement = (DrawableTextView) findViewById(R.id.tv_achievement);
        tv_about = (DrawableTextView) findViewById(R.id.tv_about);
        tv_version = (DrawableTextView) findViewById(R.id.tv_version);
        tv_integral = (DrawableTextView) findViewById(R.id.tv_integral);
        tv_message = (DrawableTextView) findViewById(R.id.tv_message);
        ll_recharge = (LinearLayout) findViewById(R.id.ll_recharge);
        printfiger = (RelativeLayout) findViewById(R.id.finger_rela);
        fp_switch = (Switch) findViewById(R.id.fp_switch);
        // The switch gets both a click listener (shows the dialog in onClick) and, in setClick, a
        // checked-change listener (starts identification), so one tap drives both.
        fp_switch.setOnClickListener(this);
        finger_tv = (TextView) findViewById(R.id.finger_tv);
        // Any stored value other than "None", including the "false" default when the key is
        // absent, leaves the switch usable.
        deviceNone = SPUtils.get(getActivity(), "noneFingr", "false").toString();
        if (deviceNone.equals("None")) {
            fp_switch.setEnabled(false);
            fp_switch.setChecked(false);
            finger_tv.setText("指纹登录     设备不支持指纹识别");
            finger_tv.setTextColor(Color.parseColor("#777777"));
        }
        // The "erro" default never equals "on", so a missing key leaves the switch in its layout
        // state.
        isSwitch=SPUtils.get(getActivity(), "print", "erro").toString();
        if(isSwitch.equals("on")){
            fp_switch.setChecked(true);
        }
        // Profile fetch and button text are only set for a signed-in user; the signed-out look is
        // applied later by setUserVisibleHint or the logout dialog.
        if (UserUtils.isLogin()) {
            getUserInfo();
            setData();
        }
        // Must run before any switch toggle or onDestroyView, since both call into
        // mFingerprintIdentify.
        isNoneDevice();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClick() {
        tv_name.setOnClickListener(this);
        tv_level.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        tv_qr.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        tv_achievement.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_version.setOnClickListener(this);
        tv_integral.setOnClickListener(this);
        ll_recharge.setOnClickListener(this);
        tv_message.setOnClickListener(this);
        fp_switch.setOnCheckedChangeListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs each time the pager marks this page shown, so switching back to the tab re-fetches
        // the profile or resets to the signed-out view.
        super.setUserVisibleHint(isVisibleToUser);
        //获取布尔值isVisibleToUser
        if (isVisibleToUser) {
            //刷新数据
            if (UserUtils.isLogin()) {
                getUserInfo();
                setData();
            } else {
                setDefaultView();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
//            点击登录，跳转到登录页
            case R.id.bt_login:
                // The same button means logout when signed in and login otherwise, matching the
                // text that setData and onResume give it.
                if (UserUtils.isLogin()) {
                    showExitDialog();
                } else {
                    // Request code 0 is ignored in onActivityResult; the profile is refreshed by
                    // onResume when the login screen closes.
                    startActivityForResult(new Intent(context, LoginActivity.class), 0);
                }
                break;
            // Each guarded entry below follows one rule: signed-in users reach the target screen,
            // everyone else is sent to LoginActivity.
            case R.id.tv_integral:
                if (UserUtils.isLogin()) {
                    startActivity(new Intent(context, MyIntegralActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;

            case R.id.tv_address:
                if (UserUtils.isLogin()) {
                    startActivity(new Intent(context, AddressListActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.tv_name:
            case R.id.tv_level:
                if (UserUtils.isLogin()) {
                    startActivity(new Intent(context, EditNameActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.tv_order:
                if (UserUtils.isLogin()) {
                    startActivity(new Intent(context, MyOrderActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.tv_qr:
                if (UserUtils.isLogin()) {
                    startActivity(new Intent(context, MyQrActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;

            case R.id.iv_head:
                if (UserUtils.isLogin()) {
                    // The chosen image comes back as request 100 and is forwarded to the crop
                    // step.
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickIntent, 100);
                }else {
                    startActivity(new Intent(context, LoginActivity.class));
                }

                break;
            case R.id.ll_recharge:
                if (UserUtils.isLogin()) {
                    startActivity(new Intent(context, RechargeActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.tv_message:
                if (UserUtils.isLogin()) {
                    startActivity(new Intent(context, MessageListActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.tv_achievement:
                if (UserUtils.isLogin()) {
                    startActivity(new Intent(context, AchievementsActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.tv_call:
                // ACTION_CALL dials at once without the dialer's confirmation, which needs the
                // CALL_PHONE permission at runtime.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                startActivity(intent);
                break;
            case R.id.tv_version:
                getVersion();
                break;
            case R.id.tv_about:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.fp_switch:
               // On a tap the switch toggles, and onCheckedChanged runs before this click handler,
               // so identification has already started when the dialog appears.
               fingerdialog.show();
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent ends handling, so nothing is cropped or uploaded.
        if (data != null) {
            if (requestCode == 100) {
                //启动系统剪裁功能
                Uri selectedImage = data.getData();//得到图片的Uri
                // The size 100 sets the crop output to 100 by 100 pixels.
                startPhotoZoom(selectedImage, 100);

            } else if (requestCode == 101) {
                //系统剪裁功能完成后上传头像
                //获取数据data中的图片的bitmap
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The crop returns its bitmap in the "data" extra because startPhotoZoom sets
                    // return-data to true; a missing extra gives a null bitmap, which
                    // bitmapToString turns into a null string.
                    Bitmap photo = bundle.getParcelable("data");
                    final String headData = bitmapToString(photo);

                    // The Handler is bound to the main looper here, so postHead runs on the UI
                    // thread 1000 ms after the crop result arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postHead(headData);
                        }
                    }, 1000);
                }
            }


        }
    }

    private void postHead(final String headData) {
        // Sent as form fields: the current user id and the Base64 JPEG text under "img".
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", UserUtils.getUserId());
        hashMap.put("img", headData);
        queue.add(new GsonRequest<>(Request.Method.POST, "http://app.service.example/Users/UpdatePortrait?", HeadData.class, hashMap, new Response.Listener<HeadData>() {
            @Override
            public void onResponse(HeadData response) {
                // Only error_code 0 counts as success; any other code is dropped without a
                // message, while network or parse failures show the error toast.
                if (response.getError_code() == 0) {
                    ToastUtils.showToast(context, "修改成功");
                    // The new avatar is drawn at 50 by 50, while getUserInfo draws it at 80 by 80.
                    ImageUtils.loadImage(response.getData().getHeadImgUrl(), iv_head, 50, 50);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(context, "服务器异常，稍后再试！");
            }
        }));
    }

    @Override
    public void onDestroyView() {
        // Stops any fingerprint scan still running from a switch toggle when the view goes away.
        super.onDestroyView();
        //离开页面时停止指纹识别
        mFingerprintIdentify.cancelIdentify();
    }

    /**
     * 设置登录的显示
     * 或未登录的默认显示
     */
    private void setData() {
//        若已登录，设置退出登录按钮，否则为登录按钮
        if (UserUtils.isLogin()) {
            // Relies only on UserUtils.isLogin; the other profile views are filled by
            // getUserInfo's response.
            bt_login.setText("退出登录");
        } else {
            bt_login.setText("登录");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
//        登录后自动刷新个人中心
        if (UserUtils.isLogin()) {
            // The fingerprint row is shown only to signed-in users; setDefaultView hides it again
            // on logout.
            printfiger.setVisibility(View.VISIBLE);
            bt_login.setText("退出登录");
            // Covers the return from LoginActivity, since the login result itself is not handled
            // in onActivityResult.
            getUserInfo();
        } else {
            bt_login.setText("登录");
        }
    }

    /**
     * bitmap转base64字符
     *
     * @param bitmap
     * @return
     */
    private String bitmapToString(Bitmap bitmap) {
        //将Bitmap转换成字符串
        String string = null;
        ByteArrayOutputStream bStream = null;
        try {
            // A null bitmap skips encoding, so the method returns null instead of throwing.
            if (bitmap != null) {
                bStream = new ByteArrayOutputStream();
                // Quality 100 asks for the largest JPEG; with a 100 by 100 crop the payload stays
                // small.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
                bStream.flush();
                bStream.close();
                // ByteArrayOutputStream keeps its buffer after close, so reading the bytes after
                // close still returns the full image.
                byte[] bytes = bStream.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks every 76 characters, and those
                // breaks are part of the uploaded text.
                string = Base64.encodeToString(bytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bStream != null) {
                try {
                    bStream.flush();
                    bStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return string;
    }

    /**
     * 打开系统裁切功能
     *
     * @param uri
     * @param size
     */
    private void startPhotoZoom(Uri uri, int size) {
        // The result comes back as request 101, where onActivityResult reads the cropped bitmap
        // and starts the upload.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 301);
        intent.putExtra("aspectY", 300);
        // outputX and outputY both take size, so the returned bitmap is square at that many
        // pixels.
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 101);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The profile is keyed by "user_id", while the avatar upload sends the same id under "id".
        hashMap.put("user_id", UserUtils.getUserId());
        queue.add(new GsonRequest<>(Request.Method.POST, "http://app.service.example/Users/GetUserInfo?", UserBean.class, hashMap, new Response.Listener<UserBean>() {
            @Override
            public void onResponse(UserBean response) {
                if (response.getError_code() == 0) {
                    iv_float.setVisibility(View.VISIBLE);
                    // Type, integral and the whole data object are cached in UserUtils before any
                    // view is touched, so other screens read the latest values even if a later
                    // line throws.
                    UserUtils.setUserType(response.getData().getType());
                    UserUtils.setUserAccount(response.getData().getIntegral());
                    UserUtils.setUserInfo(response.getData());
                    ImageUtils.loadImage(response.getData().getHeadImgUrl(), iv_head, 80, 80);
                    ImageUtils.loadImage(response.getData().getHeadImgFrame(), iv_float, 80, 80);
                    // The nickname comes from the UserUtils copy just stored, and the head URL
                    // from the server is joined to the host to form a full address for
                    // TCUserInfoMgr.
                    TCUserInfoMgr.getInstance().setUserNickName(UserUtils.getUserInfo().getNickName(), null);
                    TCUserInfoMgr.getInstance().setUserHeadPic("http://app.service.example" + response.getData().getHeadImgUrl(), null);
                    tv_name.setText(response.getData().getNickName());
                    // Level 0 or below leaves tv_level as it was; for example, level 3 with level
                    // name N shows "3级N".
                    if (response.getData().getUserLevel() > 0) {
                        tv_level.setVisibility(View.VISIBLE);

                        tv_level.setText(response.getData().getUserLevel() + "级" + response.getData().getLevelName());
                    }
                    // Type 1 shows the achievements entry; both branches hide the recharge entry.
                    if (response.getData().getType() == 1) {
                        tv_achievement.setVisibility(View.VISIBLE);
                        ll_recharge.setVisibility(View.GONE);
                        int status=(int) SharedPreferencesUtils.get("Live_status",0);
                        if(status==1){
                        }
                    } else {
                        tv_achievement.setVisibility(View.GONE);
                        ll_recharge.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    /**
     * 退出登录的dialog
     */
    private void showExitDialog() {
        View view = new View(context);
        // showDialog from BaseFragment inflates the layout into the shared dialog field and
        // returns its root view, where the buttons are looked up.
        view = showDialog(R.layout.dialog_exit, view, Gravity.CENTER);
        view.findViewById(R.id.ll_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posted sticky so that subscribers registering after logout still receive
                // "isGone".
                EventBus.getDefault().postSticky("isGone");
                dialog.dismiss();
                // The login flag is cleared before setDefaultView, so later isLogin checks in this
                // class already treat the user as signed out.
                UserUtils.setUserLogin(false);
                setDefaultView();
                MapFragment.isFinish=false;
            }
        });
        view.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 未登录的默认显示
     */
    private void setDefaultView() {
        // Resets every view getUserInfo fills, plus the button text and the fingerprint row.
        iv_head.setImageResource(R.drawable.icon_nologin_header);
        iv_float.setVisibility(View.GONE);
        tv_name.setText("点击登录");
        // Clearing the text matters because getUserInfo only writes tv_level when the level is
        // above 0.
        tv_level.setText("");
        tv_achievement.setVisibility(View.GONE);
        ll_recharge.setVisibility(View.GONE);
        bt_login.setText("登录");
        printfiger.setVisibility(View.GONE);
    }

    /**
     * 检查更新
     */
    private void getVersion() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The server picks the release by platform type "android".
        hashMap.put("type", "android");
        queue.add(new GsonRequest<>(Request.Method.POST, "http://app.service.example/Common/GetVersion", VersionBean.class, hashMap, new Response.Listener<VersionBean>() {
            @Override
            public void onResponse(VersionBean response) {
                if (response.getError_code() == 0) {
                    try {
                        final double version = response.getData().getVersion();

                        // Both versions are compared as doubles: server 1.3 against local "1.2"
                        // opens the update dialog, while a name that is not a plain decimal, such
                        // as "1.2.3", makes parseDouble throw and shows the error toast from the
                        // catch.
                        double cVersion = Double.parseDouble(BaseUtils.getAppVersionName(context));
                        if (version > cVersion) {
                            showUpdateDialog(version,response.getData().getDownloadurl());
                        } else {
                            ToastUtils.showToast(context, "当前已是最新版本！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(context, "服务器异常，稍后再试！");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }
    /**
     * Lets the user accept or refuse the download whose address came from getVersion.
     */
    private  void showUpdateDialog(double version,final String url){
        View view = new View(context);
        view = showDialog(R.layout.dialog_version, view, Gravity.CENTER);
        view.findViewById(R.id.ll_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, UpdateService.class);
                // UpdateService gets the download address as the intent data.
                intent.setData(Uri.parse(url));
                context.startService(intent);
            }
        });
        view.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // This dialog is shown here after its buttons are wired, unlike the logout dialog, which
        // gets no show call in this class.
        dialog.show();
    }
    /**
     * 是否支持指纹
     */
    private void isNoneDevice() {
        // Exceptions from the library are swallowed, so setup errors leave no trace on screen.
        mFingerprintIdentify = new FingerprintIdentify(getActivity(), new BaseFingerprint.FingerprintIdentifyExceptionListener() {
            @Override
            public void onCatchException(Throwable exception) {

            }
        });
    }

    /**
     * 打开指纹
     */
    private void starFingerPrint() {
        // Allows up to three attempts, though the mismatch handler below cancels after the first
        // one.
        mFingerprintIdentify.startIdentify(MAX_AVAILABLE_TIMES, new BaseFingerprint.FingerprintIdentifyListener() {
            @Override
            public void onSucceed() {
                // Authenticate success
                fingerdialog.dismiss();
                // By now the tap has already toggled the switch, so its checked state is the
                // user's new choice and is saved as "on" or "off" for initView to read next time.
                if(fp_switch.isChecked()){
                    SPUtils.put(getActivity(), "print", "on");
                    Toast.makeText(getActivity(), "指纹登录已开启", Toast.LENGTH_SHORT).show();
                }else{
                    SPUtils.put(getActivity(), "print", "off");
                    Toast.makeText(getActivity(), "指纹登录已关闭", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onNotMatch(int availableTimes) {
                // Authenticate fail
                mFingerprintIdentify.cancelIdentify();
                fingerdialog.dismiss();
                Toast.makeText(getActivity(), "指纹登录设置失败", Toast.LENGTH_SHORT).show();
                // 还原开关，不再触发onCheckedChanged重新识别
                fp_switch.setOnCheckedChangeListener(null);
                // Flipping the current state returns the switch to where it was before the tap;
                // for example, off, tapped to on, failed, set back to off.
                if(fp_switch.isChecked()){
                    fp_switch.setChecked(false);
                }else{
                    fp_switch.setChecked(true);
                }
                fp_switch.setOnCheckedChangeListener(MineFragment.this);
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                // A hard failure is handled like a mismatch, so the dialog closes and the switch
                // reverts.
                onNotMatch(0);
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                // A locked sensor takes the same revert path as a mismatch.
                onNotMatch(0);
            }

        });
    }
    /**
     * 按键是否开启
     * @param compoundButton
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // Identification runs only when the device has an enrolled fingerprint; otherwise the
        // switch is forced off.
        if(mFingerprintIdentify.isRegisteredFingerprint()){
            starFingerPrint();
        }else{
            Toast.makeText(getActivity(), "设备没有设置指纹", Toast.LENGTH_SHORT).show();
            // When the switch was on, this call re-enters onCheckedChanged once; the nested call
            // finds it already off, so setChecked changes nothing and the recursion stops there.
            fp_switch.setChecked(false);
            // 指纹框在点击事件中随后弹出，弹出后再关闭
            fp_switch.post(new Runnable() {
                @Override
                public void run() {
                    fingerdialog.dismiss();
                }
            });
        }
    }
}
