// Stand-in for Tencent's live-streaming user info listener: the callbacks of TCUserInfoMgr.
package com.tencent.qcloud.xiaozhibo.userinfo;

public interface ITCUserInfoMgrListener {
    void OnSetUserInfo(int errorCode, String errorMsg);

    void OnQueryUserInfo(int errorCode, String errorMsg);
}
