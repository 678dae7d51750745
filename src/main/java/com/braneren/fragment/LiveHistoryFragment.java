/*
 * Shows past live broadcasts (list type 2 from TCLiveListMgr) and reloads them when the page
 * becomes visible with an empty list, or on pull-to-refresh. The manager reports its list through
 * mVodListener. onGetListData clears the adapter, and getHistoryData then asks the app server for
 * room records and copies room id, price, viewer count and, for some titles, the cover image onto
 * entries with the same title. The merged list then fills the adapter. Tapping a row opens the
 * player activity with that entry's details.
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
import com.braneren.utils.GsonRequest;
import com.braneren.views.BaseSwipeRefreshLayout;
import com.tencent.qcloud.xiaozhibo.linkmic.TCLinkMicLivePlayActivity;
import com.tencent.qcloud.xiaozhibo.mainui.list.TCLiveInfo;
import com.tencent.qcloud.xiaozhibo.mainui.list.TCLiveListAdapter;
import com.tencent.qcloud.xiaozhibo.mainui.list.TCLiveListMgr;

import java.util.ArrayList;

/**
 * 直播历史
 */
public class LiveHistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Request code for the player activity started in startLivePlay.
     */
    public static final int START_LIVE_PLAY = 100;

    private ListView recyclerView;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private TCLiveListAdapter mVideoListViewAdapter;
    private TextView tv_get_live;
    private LiveAdapter liveAdapter;
    private ImageView iv_pub;

    private int mDataType = 2;

    @Override
    protected void initView() {
        addView(R.layout.fragment_live_in);
        tv_get_live = findViewById(R.id.tv_get_live);
        tv_get_live.setVisibility(View.GONE);
        mSwipeRefreshLayout = findViewById(R.id.swipe_view);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        // The adapter gets a clone of the manager's cached list, so changes to the adapter's list
        // leave the manager's list alone; ArrayList.clone copies only the list, so the TCLiveInfo
        // objects are shared.
        mVideoListViewAdapter = new TCLiveListAdapter(getActivity(),
                (ArrayList<TCLiveInfo>) TCLiveListMgr.getInstance().getDataList(mDataType).clone());
        recyclerView.setAdapter(mVideoListViewAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Exceptions from fetching or launching a row are caught and logged, so a tap that
                // fails does nothing.
                try {
                    TCLiveInfo item = mVideoListViewAdapter.getItem(position);
                    startLivePlay(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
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
        if (isVisibleToUser) {
            // Loads only while the adapter reports zero items, so coming back to a filled page
            // does not fetch again.
            if (mVideoListViewAdapter != null && mVideoListViewAdapter.getCounts() == 0)
                refreshListView();
        }
    }

    private void refreshListView() {
        // The spinner is shown only when the manager reports that a reload started; posting defers
        // setRefreshing to the view's message queue.
        if (reloadLiveList()) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    private boolean reloadLiveList() {
        return TCLiveListMgr.getInstance().reloadLiveList(mDataType, mVodListener);
    }

    TCLiveListMgr.Listener mVodListener = new TCLiveListMgr.Listener() {
        @Override
        public void onLiveList(int retCode, ArrayList<TCLiveInfo> result, boolean refresh) {
            if (mDataType == 2) onGetListData(retCode, result, refresh);
            // The spinner stops on every callback, success or failure, even though the merge
            // request in getHistoryData may still be in flight.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };


    void onGetListData(int retCode, ArrayList<TCLiveInfo> result, boolean refresh) {
        // A zero retCode means success. The adapter is cleared right away but filled only after
        // the server request returns, so the list stays empty until then, and stays empty if
        // result is null.
        if (retCode == 0) {
            mVideoListViewAdapter.clear();
            if (result != null) {
                getHistoryData(refresh, result);
            }
        } else {
            if (getActivity() != null)
                Toast.makeText(getActivity(), "刷新列表失败", Toast.LENGTH_LONG).show();
        }

    }

    private void getHistoryData(final boolean refresh, final ArrayList<TCLiveInfo> result) {
        String url = "http://api.company.example/VideoRoom/GetVideoRoomList";

        queue.add(new GsonRequest<LiveBean>(Request.Method.GET, url, LiveBean.class,
                new Response.Listener<LiveBean>() {
                    @Override
                    public void onResponse(LiveBean response) {
                        // Each server record is compared with every manager entry by exact title;
                        // a match takes the record's home id, price as like count and view count,
                        // and a later record with the same title overwrites an earlier one.
                        if (response.getData() != null) {
                            for (int i = 0; i < response.getData().size(); i++) {
                                for (int j = 0; j < result.size(); j++) {
                                    if (result.get(j).title.equals(response.getData().get(i).getTitle())){
                                        result.get(j).groupid = response.getData().get(i).getHomeId();
                                        result.get(j).likecount = response.getData().get(i).getPrice();
                                        result.get(j).viewercount = response.getData().get(i).getViewNum();
                                        // Only titles containing "-IOS-" take their cover image
                                        // from the server record; the rest keep the manager's
                                        // cover.
                                        if (response.getData().get(i).getTitle().contains("-IOS-")){
                                            result.get(j).userinfo.frontcover = response.getData().get(i).getImgUrl();
                                        }
                                    }
                                }
                            }
                        }
                        // Adds a copy of the list, so the adapter holds its own list of the shared
                        // entries.
                        mVideoListViewAdapter.addAll((ArrayList<TCLiveInfo>) result.clone());
                        if (refresh) mVideoListViewAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When the request fails, the manager's entries are shown without the server
                // fields.
                mVideoListViewAdapter.addAll((ArrayList<TCLiveInfo>) result.clone());
                if (refresh) mVideoListViewAdapter.notifyDataSetChanged();
            }
        }));
    }

    /**
     * 开始播放直播
     */
    private void startLivePlay(TCLiveInfo item) {
        Intent intent = new Intent(getActivity(), TCLinkMicLivePlayActivity.class);
        if (mDataType == 5) {
            intent.putExtra("type", 3);
        }

        intent.putExtra("pusher_id", item.userid);
        // Entries of type 1 play from hls_play_url; every other type uses playurl.
        intent.putExtra("play_url", item.type == 1 ? item.hls_play_url : item.playurl);
        // Falls back to the user id when no nickname is set.
        intent.putExtra("pusher_name", item.userinfo.nickname == null ? item.userid : item.userinfo.nickname);
        intent.putExtra("pusher_avatar", item.userinfo.headpic);
        // The like and viewer counts are passed as strings.
        intent.putExtra("heart_count", "" + item.likecount);
        intent.putExtra("member_count", "" + item.viewercount);
        intent.putExtra("group_id", item.groupid);
        intent.putExtra("play_type", item.type);
        intent.putExtra("file_id", item.fileid);
        intent.putExtra("cover_pic", item.userinfo.frontcover);
        intent.putExtra("timestamp", item.timestamp);
        intent.putExtra("room_title", item.title);

        startActivityForResult(intent, START_LIVE_PLAY);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads whether or not the list is empty, unlike the visibility check.
        refreshListView();
    }
}
