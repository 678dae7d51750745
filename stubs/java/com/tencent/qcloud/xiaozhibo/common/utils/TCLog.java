// Stand-in for Tencent's live-streaming log listener: writes the SDK's log lines to android.util.Log.
package com.tencent.qcloud.xiaozhibo.common.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.rtmp.TXLiveBase;

public class TCLog implements TXLiveBase.Listener {
    public TCLog(Context context) {
    }

    @Override
    public void onLog(int level, String module, String log) {
        Log.println(level, module, log);
    }
}
