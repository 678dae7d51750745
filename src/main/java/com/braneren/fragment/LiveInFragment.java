/*
 * Shows a pull-to-refresh list of live streams and opens the player for a tapped stream.
 * refreshListView asks the list manager to reload, and the manager calls back through the listener
 * that matches mDataType. onGetListData then clears the adapter, and getHistoryData fills it again
 * after merging room data fetched by title. A tap first posts a balance update with the stream's
 * group id, and the player activity starts only if the server answers with error code 0. The
 * publish button is shown only to users whose live flag is 1, and only while the list is empty.
 */
package com.braneren.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.adapter.LiveAdapter;
import com.braneren.base.BaseFragment;
import com.braneren.bean.LiveBean;
import com.braneren.bean.LoginBean;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.ToastUtils;
import com.braneren.utils.UserUtils;
import com.braneren.views.BaseSwipeRefreshLayout;
import com.tencent.qcloud.xiaozhibo.linkmic.TCLinkMicLivePlayActivity;
import com.tencent.qcloud.xiaozhibo.mainui.list.TCLiveInfo;
import com.tencent.qcloud.xiaozhibo.mainui.list.TCLiveListAdapter;
import com.tencent.qcloud.xiaozhibo.mainui.list.TCLiveListMgr;
import com.tencent.qcloud.xiaozhibo.push.TCPublishSettingActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveInFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Request code passed to startActivityForResult when the player activity is opened.
     */
    public final static int START_LIVE_PLAY = 100;

    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private ListView recyclerView;
    private TCLiveListAdapter mVideoListViewAdapter;
    private LiveAdapter liveAdapter;
    private TextView tv_get_live;
    private TextView tv_live_go;
    private ImageView iv_pub;

    @Override
    protected void initView() {
        addView(R.layout.fragment_live_in);

        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.swipe_view);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        tv_get_live = (TextView) findViewById(R.id.tv_get_live);
        tv_live_go = (TextView) findViewById(R.id.tv_live_go);

        // If the user is missing or the live flag is not 1, the button keeps the visibility the
        // layout gives it.
        if (UserUtils.getUserInfo() != null && UserUtils.getUserInfo().getIsLive() == 1) {
            tv_live_go.setVisibility(View.VISIBLE);
        }
        recyclerView = (ListView) findViewById(R.id.recycler_view);
        // The adapter receives a shallow clone of the manager's cached list for the current data
        // type, so the adapter never works on the manager's own list object.
        mVideoListViewAdapter = new TCLiveListAdapter(getActivity(), (ArrayList<TCLiveInfo>) TCLiveListMgr.getInstance().getDataList(mDataType).clone());
        recyclerView.setAdapter(mVideoListViewAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Any exception from the item lookup or from building the request is printed, so a
                // tap can't crash the fragment.
                try {
                    // The group id is the one getHistoryData copied from a room with the same
                    // title; entries with no matching room keep the value the manager supplied.
                    join(mVideoListViewAdapter.getItem(position).groupid, position);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        tv_get_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshListView();
            }
        });
        tv_live_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, TCPublishSettingActivity.class));
            }
        });
    }

    /**
     * The entry is read at the tapped position before the request is queued, so the stream that
     * opens doesn't change if the list is refilled while the request is in flight.
     */
    private void join(final String groupId, final int position) {
        final TCLiveInfo liveInfo = mVideoListViewAdapter.getItem(position);
        HashMap<String, String> paramsLive = new HashMap<String, String>();
        paramsLive.put("userid", UserUtils.getUserId());
        paramsLive.put("homeid", groupId);
        GsonRequest<LoginBean> gsonRequestLive = new GsonRequest<>(Request.Method.POST, "http://app.store.example/VideoRoom/UpdateVideoBalanceApp",
                LoginBean.class, paramsLive, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(LoginBean response) {
                if (response.getError_code() == 0) {
                    startLivePlay(liveInfo);
                } else {
                    // A nonzero error code shows the server's own message; network and parse
                    // failures go to the error listener, which shows a fixed toast instead.
                    ToastUtils.showToast(context, response.getError_msg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(context, "服务器异常，稍后再试！");
            }
        });
        queue.add(gsonRequestLive);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setClick() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ViewPager can call this before initView has bound the views, which is why tv_live_go is
        // null-checked here.
        if (UserUtils.getUserInfo() != null && UserUtils.getUserInfo().getIsLive() == 1 && tv_live_go != null) {
            tv_live_go.setVisibility(View.VISIBLE);
        }
        if (isVisibleToUser) {
             // The adapter is null until initView has run, so no reload is attempted before then.
             if (mVideoListViewAdapter != null) {
                 refreshListView();
             }
        }
    }

    /**
     * Unlike setUserVisibleHint, this has no null check on tv_live_go, so it must only be called
     * after initView.
     */
    public void setLiveGo() {
        if (UserUtils.getUserInfo() != null && UserUtils.getUserInfo().getIsLive() == 1) {
            tv_live_go.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        refreshListView();
    }

    private void refreshListView() {
        if (reloadLiveList()) {
            // The spinner is turned on only when the manager accepted the reload. It is posted to
            // the view's message queue instead of being set directly.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * Returns false for any data type other than 1 or 2, and in that case refreshListView leaves
     * the spinner off.
     */
    private boolean reloadLiveList() {
        boolean ret = false;
        switch (mDataType) {
            case 1:
                ret = TCLiveListMgr.getInstance().reloadLiveList(mDataType, mLiveListener);
                break;
            case 2:
                ret = TCLiveListMgr.getInstance().reloadLiveList(mDataType, mVodListener);
                break;
        }
        return ret;
    }

    // 1 = live list, 2 = vod list
    private int mDataType = 1;

    /**
     * Both listeners stop the spinner on every callback, even when the data type has changed and
     * the result is dropped.
     */
    TCLiveListMgr.Listener mLiveListener = new TCLiveListMgr.Listener() {
        @Override
        public void onLiveList(int errCode, ArrayList<TCLiveInfo> result, boolean finished) {
            if (mDataType == 1) {
                onGetListData(errCode, result, finished);
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };

    TCLiveListMgr.Listener mVodListener = new TCLiveListMgr.Listener() {
        @Override
        public void onLiveList(int errCode, ArrayList<TCLiveInfo> result, boolean finished) {
            if (mDataType == 2) {
                onGetListData(errCode, result, finished);
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * On success the adapter is cleared at once and refilled only when getHistoryData's request
     * finishes, so the list stays empty until then; if result is null it stays empty. Any failure
     * code only shows a toast and leaves the current list as it is.
     */
    void onGetListData(int errCode, final ArrayList<TCLiveInfo> result, boolean finished) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (errCode == 0) {
            mVideoListViewAdapter.clear();
            if (result != null) getHistoryData(finished, result);
            // The publish button is hidden whenever at least one stream exists. On an empty or
            // null result it is shown again, but only for users whose live flag is 1.
            if (result != null && result.size() > 0) {
                tv_live_go.setVisibility(View.GONE);
            } else if (UserUtils.getUserInfo() != null && UserUtils.getUserInfo().getIsLive() == 1) {
                tv_live_go.setVisibility(View.VISIBLE);
            }
        } else {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "刷新列表失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * For every room in the response, each list entry whose title exactly equals the room title
     * gets the room's home id, price and viewer count. Example: an entry titled "A" and a room "A"
     * with home id 7 give the entry groupid 7. When several rooms share a title, the one later in
     * the response overwrites the earlier ones.
     */
    private void getHistoryData(final boolean finished, final ArrayList<TCLiveInfo> result) {
        String url = "http://app.store.example/VideoRoom/GetVideoRoomList";
        GsonRequest<LiveBean> gsonRequest = new GsonRequest<>(Request.Method.GET, url, LiveBean.class, new Response.Listener<LiveBean>() {
            @Override
            public void onResponse(LiveBean response) {
                if (response.getData() != null) {
                    for (int i = 0; i < response.getData().size(); i++) {
                        for (int j = 0; j < result.size(); j++) {
                            if (result.get(j).title.equals(response.getData().get(i).getTitle())) {
                                result.get(j).groupid = response.getData().get(i).getHomeId();
                                result.get(j).likecount = response.getData().get(i).getPrice();
                                result.get(j).viewercount = response.getData().get(i).getViewNum();
                                // Only rooms whose title contains "-IOS-" replace the entry's
                                // cover image.
                                if (response.getData().get(i).getTitle().contains("-IOS-")) {
                                    result.get(j).userinfo.frontcover = response.getData().get(i).getImgUrl();
                                }
                            }
                        }
                    }
                }
                // A clone is added, so the adapter doesn't hold the list object the manager passed
                // in. The adapter is notified only when the manager reports finished.
                mVideoListViewAdapter.addAll((ArrayList<TCLiveInfo>) result.clone());
                if (finished) {
                    mVideoListViewAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If the room request fails, the manager's entries are still shown, just without
                // the merged room data.
                mVideoListViewAdapter.addAll((ArrayList<TCLiveInfo>) result.clone());
                if (finished) {
                    mVideoListViewAdapter.notifyDataSetChanged();
                }
            }
        });
        queue.add(gsonRequest);
    }

    private void startLivePlay(final TCLiveInfo liveInfo) {
        Intent intent = new Intent(getActivity(), TCLinkMicLivePlayActivity.class);

        if (mDataType == 5) {
            // The "type" extra is added only when mDataType is 5; otherwise the intent carries no
            // "type" extra.
            intent.putExtra("type", 3);
        }

        intent.putExtra("pusher_id", liveInfo.userid);
        // Type 1 entries play from the HLS URL and all others from playurl. The name falls back to
        // the user id when there is no nickname, and the two counts are sent as strings.
        intent.putExtra("play_url", liveInfo.type == 1 ? liveInfo.hls_play_url : liveInfo.playurl);
        intent.putExtra("pusher_name", liveInfo.userinfo.nickname == null ? liveInfo.userid : liveInfo.userinfo.nickname);
        intent.putExtra("pusher_avatar", liveInfo.userinfo.headpic);
        intent.putExtra("heart_count", "" + liveInfo.likecount);
        intent.putExtra("member_count", "" + liveInfo.viewercount);
        intent.putExtra("group_id", liveInfo.groupid);
        intent.putExtra("play_type", liveInfo.type);
        intent.putExtra("file_id", liveInfo.fileid);
        intent.putExtra("cover_pic", liveInfo.userinfo.frontcover);
        intent.putExtra("timestamp", liveInfo.timestamp);
        intent.putExtra("room_title", liveInfo.title);
        startActivityForResult(intent, START_LIVE_PLAY);
    }
}
