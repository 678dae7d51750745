// Stand-in for Tencent's live-streaming publish settings: says that publishing needs a camera.
package com.tencent.qcloud.xiaozhibo.push;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TCPublishSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText("直播推流需要摄像头，此设备不可用");
        setContentView(tv);
    }
}
