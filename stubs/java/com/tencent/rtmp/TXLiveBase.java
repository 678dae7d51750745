// Stand-in for Tencent's LiteAV SDK entry: a version string and the log listener.
package com.tencent.rtmp;

public class TXLiveBase {
    private static Listener listener;

    public interface Listener {
        void onLog(int level, String module, String log);
    }

    public static String getSDKVersionStr() {
        return "0.0.0";
    }

    public static void setListener(Listener l) {
        listener = l;
    }
}
