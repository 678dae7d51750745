/*
 * Renders the signed-in user's QR code. onCreate packs the user ID and the recommendation code
 * into a small JSON object, and createQr encodes its text with ZXing into a square bit matrix and
 * copies that into a bitmap pixel by pixel. The result is shown in iv_qr. Any failure while
 * building the JSON or encoding leaves the image empty and only prints the stack trace.
 */
package com.braneren.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.braneren.R;
import com.braneren.base.BaseActivity;
import com.braneren.bean.UserBean;
import com.braneren.utils.UserUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

/**
 * 我的二维码，内容为 {"a":用户ID,"b":推荐码}，扫码后注册时带上推荐人
 */
public class MyQrActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr);
        setActionBarUpEnable();
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        UserBean.Data user = UserUtils.getUserInfo();
        try {
            JSONObject json = new JSONObject();
            json.put("a", user.getID());
            json.put("b", user.getRecommendationCode());
            ((ImageView) findViewById(R.id.iv_qr)).setImageBitmap(createQr(json.toString(), 500));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a size-by-size ARGB bitmap, black for set modules and white elsewhere. The pixels
     * array is row-major, so module (x, y) lands at index y * size + x: with size 500, x=3 and y=2
     * go to index 1003.
     */
    private Bitmap createQr(String content, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }
}
