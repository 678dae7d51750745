/*
 * Handles push broadcasts by action string. Registration, custom message, rich-push and connection
 * events are only logged. An opened notification starts an activity chosen from the notification's
 * extra JSON. printBundle both builds the log text and, as a side effect, stores that JSON in the
 * static pushData, so the opened-notification branch relies on the logging call earlier in
 * onReceive. A logged-out user goes to LoginActivity, payload type 3 goes to SplashActivity, any
 * other payload goes to MessageActivity with its title and content, and a missing or unparseable
 * payload falls back to SplashActivity.
 */
package com.braneren.rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.braneren.activity.LoginActivity;
import com.braneren.activity.MessageActivity;
import com.braneren.activity.SplashActivity;
import com.braneren.utils.UserUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Written only by printBundle, and only when the extra parses as JSON.
     */
    private static String pushData = "";
    Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Each broadcast brings its own extra (printBundle reads it), so an opened notification
        // without one never reuses an earlier payload.
        pushData = "";
        Bundle bundle = intent.getExtras();
        // Evaluating this log message is what runs printBundle for every action and fills
        // pushData; without it, every opened notification would go to SplashActivity. printBundle
        // needs a non-null bundle.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            processCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

            // The returned text is discarded; the call only rewrites pushData with the same JSON.
            printBundle(bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            Intent i = new Intent();
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(pushData)) {
                try {
                    // The login check comes before parsing, so a logged-out user always reaches
                    // LoginActivity and the payload is not passed on.
                    if (!UserUtils.isLogin()){
                        i.setClass(context, LoginActivity.class);
                        context.startActivity(i);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(pushData);
                    // optInt gives 0 and optString gives "" for missing keys. For example,
                    // {"type":3} opens SplashActivity, while {"title":"A"} opens MessageActivity
                    // with title "A" and content "".
                    if (jsonObject.optInt("type") == 3) {
                        i.setClass(context, SplashActivity.class);
                    } else {
                        i.putExtra("title", jsonObject.optString("title"));
                        i.putExtra("content", jsonObject.optString("content"));
                        i.setClass(context,MessageActivity.class);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    i.setClass(context, SplashActivity.class);
                }
            } else {
                i.setClass(context, SplashActivity.class);
            }

            context.startActivity(i);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the broadcast carries no connection extra.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is read with the type it is stored as: the notification id as an int, the
        // connection flag as a boolean, the push extra as a JSON string, and anything else as a
        // string.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra is skipped, leaving pushData at the empty value set at the start
                // of onReceive.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");

                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Log.e("json:", json.toString());
                    // Stores the re-serialized JSON; a parse failure leaves pushData unchanged.
                    pushData = json.toString();
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // Each top-level field of the extra is listed under the extra's key as
                        // "[field - value]".
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Any exception raised while reading the message, including from a null bundle, is caught and
     * printed here, so it does not leave onReceive.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        try {
            bundle.getString("cn.jpush.android.MESSAGE");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
