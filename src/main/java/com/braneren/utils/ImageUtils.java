package com.braneren.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageUtils {

    /** 图片路径没有主机时所在的服务器 */
    private static final String HOST = "http://app.service.example";

    /**
     * Loads url into view, decoded at width x height dp. A path without a host is on HOST; an
     * empty url clears the view.
     */
    public static void loadImage(String url, SimpleDraweeView view, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            view.setImageURI((Uri) null);
            return;
        }
        if (!url.startsWith("http")) {
            url = HOST + url;
        }
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(BaseUtils.dipToPixels(width), BaseUtils.dipToPixels(height)));
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request.build())
                .setOldController(view.getController())
                .build());
    }
}
