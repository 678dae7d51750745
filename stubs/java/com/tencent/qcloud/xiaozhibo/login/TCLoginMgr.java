// Stand-in for Tencent's live-streaming sign-in: checks names and passwords registered with TCRegisterMgr.
package com.tencent.qcloud.xiaozhibo.login;

import android.os.Handler;
import android.os.Looper;

public class TCLoginMgr {
    private static final TCLoginMgr instance = new TCLoginMgr();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TCLoginCallback callback;
    private final UserInfo lastUserInfo = new UserInfo();

    public interface TCLoginCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public static class UserInfo {
        public String identifier;
    }

    public static TCLoginMgr getInstance() {
        return instance;
    }

    public void setTCLoginCallback(TCLoginCallback callback) {
        this.callback = callback;
    }

    public void removeTCLoginCallback() {
        callback = null;
    }

    public UserInfo getLastUserInfo() {
        return lastUserInfo;
    }

    /**
     * 密码登录：用户名须已注册且密码一致。回调在主线程。
     */
    public void pwdLogin(final String userName, String password) {
        final boolean ok;
        synchronized (TCRegisterMgr.USERS) {
            ok = password != null && password.equals(TCRegisterMgr.USERS.get(userName));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) lastUserInfo.identifier = userName;
                if (callback == null) return;
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(1, "用户名或密码错误");
                }
            }
        });
    }
}
