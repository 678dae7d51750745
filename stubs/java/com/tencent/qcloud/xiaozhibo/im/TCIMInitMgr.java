// Stand-in for Tencent's live-streaming IM setup: nothing to set up here.
package com.tencent.qcloud.xiaozhibo.im;

import android.content.Context;

public class TCIMInitMgr {
    public static void init(Context context) {
    }
}
