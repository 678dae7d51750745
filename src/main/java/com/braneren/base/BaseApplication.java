/*
 * Application subclass that, when the process starts, stores itself and its context in statics and
 * then builds the location service, crash reporting, IM and live-video setup, push, the database
 * manager, the image pipeline and the WeChat API. Other classes reach these through static
 * getters, which return null until onCreate has run. Only getDBManager rebuilds its value on
 * demand when the field is still null.
 */
package com.braneren.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.braneren.db.Config;
import com.braneren.db.DBManager;
import com.braneren.rec.LocationService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.xiaozhibo.common.utils.TCHttpEngine;
import com.tencent.qcloud.xiaozhibo.common.utils.TCLog;
import com.tencent.qcloud.xiaozhibo.im.TCIMInitMgr;
import com.tencent.rtmp.TXLiveBase;

public class BaseApplication extends Application {

    private static Context context;
    private static BaseApplication instance;
    public static IWXAPI api;
    public static DBManager dbManager;

    public LocationService locationService;

    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;
        // The static context must be set before the Config below is built from it, and before any
        // getter is used.
        context = getApplicationContext();
        /***初始化定位sdk***/
        locationService = new LocationService(this);
        initSDK();
        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        //数据库
        Config dbconfig = new Config(context);
        // Version 1 is also set in getDBManager; the two values must match so that both paths
        // configure the database the same way.
        dbconfig.setVersion(1);
        dbManager = DBManager.getInstance(dbconfig);
        //Bitmap缓存
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .build();
        // Downsampling lets the image pipeline decode large images at a reduced size.
        Fresco.initialize(context,config);
        //注册微信
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        // The id registered here must be the same one passed to createWXAPI just above.
        api.registerApp("YOUR_WECHAT_APP_ID");

    }

    /**
     * 获取Application单例
     * @return Application单例
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 获取Context上下文
     * @return Context上下文
     */
    public static Context getContext() {
        return context;
    }

    public static IWXAPI getApi() {
        return api;
    }

    public static DBManager getDBManager(){
        // Builds the manager on first use if onCreate has not set it yet; this path reads the
        // static context, which is still null before onCreate runs.
        if (dbManager==null){
            Config dbconfig = new Config(context);
            dbconfig.setVersion(1);
            dbManager = DBManager.getInstance(dbconfig);
        }
        return dbManager;
    }

    /**
     * 初始化腾讯sdk.
     */
    public void initSDK(){
        // bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // Crash reports are tagged with the live SDK's version string, not with the app's own
        // version name.
        strategy.setAppVersion(TXLiveBase.getSDKVersionStr());
        CrashReport.initCrashReport(getApplicationContext(), "0", true, strategy);
        // init im sdk
        TCIMInitMgr.init(getApplicationContext());
        // 设置sdk的log输出
        TXLiveBase.setListener(new TCLog(getApplicationContext()));
        TCHttpEngine.getInstance().initContext(getApplicationContext());
        Log.w("TCLog", "app init sdk");
    }
}
