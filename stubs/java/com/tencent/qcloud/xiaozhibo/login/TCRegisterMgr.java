// Stand-in for Tencent's live-streaming account registration: an in-memory sign-in service.
package com.tencent.qcloud.xiaozhibo.login;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TCRegisterMgr {
    // 已注册的用户名 -> 密码，TCLoginMgr 也从这里校验
    static final Map<String, String> USERS = new HashMap<>();

    private static final TCRegisterMgr instance = new TCRegisterMgr();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TCRegisterCallback callback;

    public interface TCRegisterCallback {
        void onSuccess(String userId);

        void onFailure(int code, String msg);
    }

    public static TCRegisterMgr getInstance() {
        return instance;
    }

    public void setTCRegisterCallback(TCRegisterCallback callback) {
        this.callback = callback;
    }

    public void removeTCRegisterCallback() {
        callback = null;
    }

    /**
     * 注册；用户名已存在时以错误码 2 失败。回调在主线程。
     */
    public void pwdRegist(final String userName, String password) {
        final boolean exists;
        synchronized (USERS) {
            exists = USERS.containsKey(userName);
            if (!exists) USERS.put(userName, password);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (exists) {
                    callback.onFailure(2, "用户已存在");
                } else {
                    callback.onSuccess(userName);
                }
            }
        });
    }
}
