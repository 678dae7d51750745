// Stand-in for a camera QR scanner: no camera, the code's text is typed into a field and handed on as a scan would.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneren.activity.RegActivity;
import com.braneren.bean.QrBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class CaptureActivity extends Activity {
    private EditText ed_code;
    private TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ed_code = new EditText(this);
        ed_code.setHint("二维码内容");
        Button button = new Button(this);
        button.setText("确定");
        tv_result = new TextView(this);
        layout.addView(ed_code);
        layout.addView(button);
        layout.addView(tv_result);
        setContentView(layout);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onScanned(ed_code.getText().toString());
            }
        });
    }

    /**
     * 推荐码（含 a、b 的 JSON）打开注册页，其它内容直接显示。
     */
    private void onScanned(String text) {
        QrBean qrBean = null;
        try {
            qrBean = new Gson().fromJson(text, QrBean.class);
        } catch (JsonParseException e) {
            // 不是推荐码
        }
        if (qrBean != null && qrBean.getA() != null && qrBean.getB() != null) {
            Intent intent = new Intent(this, RegActivity.class);
            intent.putExtra("qrBean", qrBean);
            startActivity(intent);
            finish();
        } else {
            tv_result.setText(text);
        }
    }
}
