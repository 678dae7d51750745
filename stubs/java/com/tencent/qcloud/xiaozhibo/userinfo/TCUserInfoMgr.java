// Stand-in for Tencent's live-streaming user info: keeps the live user's id, nickname and head picture in memory.
package com.tencent.qcloud.xiaozhibo.userinfo;

public class TCUserInfoMgr {
    private static final TCUserInfoMgr instance = new TCUserInfoMgr();
    private String userId;
    private String nickName;
    private String headPic;

    public static TCUserInfoMgr getInstance() {
        return instance;
    }

    public void setUserId(String userId, ITCUserInfoMgrListener listener) {
        this.userId = userId;
        if (listener != null) listener.OnSetUserInfo(0, "");
    }

    public void setUserNickName(String nickName, ITCUserInfoMgrListener listener) {
        this.nickName = nickName;
        if (listener != null) listener.OnSetUserInfo(0, "");
    }

    public void setUserHeadPic(String headPic, ITCUserInfoMgrListener listener) {
        this.headPic = headPic;
        if (listener != null) listener.OnSetUserInfo(0, "");
    }
}
