// Stand-in for Tencent's live-streaming room info: one room of the live list, fields named as the live/List JSON keys.
package com.tencent.qcloud.xiaozhibo.mainui.list;

public class TCLiveInfo {
    public String userid;
    public String groupid;
    public int type;
    public int viewercount;
    public int likecount;
    public String title;
    public String playurl;
    public String hls_play_url;
    public String fileid;
    public String timestamp;
    public TCLiveUserInfo userinfo = new TCLiveUserInfo();

    public static class TCLiveUserInfo {
        public String nickname;
        public String headpic;
        public String frontcover;
        public String location;
    }
}
