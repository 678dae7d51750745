// Stand-in for Tencent's live-streaming list adapter: a ListView row per room with title, user and counts.
package com.tencent.qcloud.xiaozhibo.mainui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TCLiveListAdapter extends ArrayAdapter<TCLiveInfo> {

    public TCLiveListAdapter(Context context, ArrayList<TCLiveInfo> list) {
        super(context, 0, list);
    }

    public int getCounts() {
        return getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            for (int i = 0; i < 3; i++) row.addView(new TextView(getContext()));
        }
        TCLiveInfo info = getItem(position);
        String user = info.userinfo != null && info.userinfo.nickname != null ? info.userinfo.nickname : info.userid;
        ((TextView) row.getChildAt(0)).setText(info.title);
        ((TextView) row.getChildAt(1)).setText(user);
        ((TextView) row.getChildAt(2)).setText("观看 " + info.viewercount + "  点赞 " + info.likecount);
        return row;
    }
}
