// Stand-in for Tencent's live-streaming player: shows the room's title, pusher, member count and play URL; no video.
package com.tencent.qcloud.xiaozhibo.linkmic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TCLinkMicLivePlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addText(layout, intent.getStringExtra("room_title"));
        addText(layout, intent.getStringExtra("pusher_name"));
        addText(layout, "观看人数 " + intent.getStringExtra("member_count"));
        addText(layout, intent.getStringExtra("play_url"));
        setContentView(layout);
    }

    private void addText(LinearLayout layout, String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        layout.addView(tv);
    }
}
