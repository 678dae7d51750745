// Stand-in for Tencent's live-streaming room list: loads live (type 1) and recorded (type 2) rooms from the backend.
package com.tencent.qcloud.xiaozhibo.mainui.list;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.tencent.qcloud.xiaozhibo.common.utils.TCHttpEngine;

import java.util.ArrayList;
import java.util.HashMap;

public class TCLiveListMgr {
    private static final TCLiveListMgr instance = new TCLiveListMgr();
    private final HashMap<Integer, ArrayList<TCLiveInfo>> lists = new HashMap<>();

    public interface Listener {
        void onLiveList(int errCode, ArrayList<TCLiveInfo> result, boolean finished);
    }

    private static class Reply {
        int error_code;
        String error_msg;
        ArrayList<TCLiveInfo> data;
    }

    public static TCLiveListMgr getInstance() {
        return instance;
    }

    /**
     * 上次加载的列表（1 直播，2 回放）
     */
    public ArrayList<TCLiveInfo> getDataList(int type) {
        ArrayList<TCLiveInfo> list = lists.get(type);
        if (list == null) {
            list = new ArrayList<>();
            lists.put(type, list);
        }
        return list;
    }

    /**
     * 重新拉取列表，结果在主线程回调。
     */
    public boolean reloadLiveList(final int type, final Listener listener) {
        String url = "http://app.store.example/live/List?type=" + type;
        TCHttpEngine.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Reply reply;
                try {
                    reply = new Gson().fromJson(response, Reply.class);
                } catch (Exception e) {
                    reply = null;
                }
                if (reply == null || reply.error_code != 0) {
                    listener.onLiveList(reply == null ? -1 : reply.error_code, null, true);
                    return;
                }
                ArrayList<TCLiveInfo> list = reply.data == null ? new ArrayList<TCLiveInfo>() : reply.data;
                lists.put(type, list);
                listener.onLiveList(0, list, true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onLiveList(-1, null, true);
            }
        }));
        return true;
    }
}
