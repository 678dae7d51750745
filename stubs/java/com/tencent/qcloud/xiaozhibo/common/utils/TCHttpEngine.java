// Stand-in for Tencent's live-streaming HTTP engine: holds the app context and a Volley queue for TCLiveListMgr.
package com.tencent.qcloud.xiaozhibo.common.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class TCHttpEngine {
    private static final TCHttpEngine instance = new TCHttpEngine();
    private Context context;
    private RequestQueue queue;

    public static TCHttpEngine getInstance() {
        return instance;
    }

    public synchronized void initContext(Context context) {
        this.context = context.getApplicationContext();
        queue = null;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (queue == null) queue = Volley.newRequestQueue(context);
        return queue;
    }
}
