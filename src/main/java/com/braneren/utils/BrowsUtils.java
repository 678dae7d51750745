/*
 * Opens a web address in whichever app the system chooses for viewing it. When no app can handle
 * it, a toast is shown instead of the exception reaching the caller.
 */
package com.braneren.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class BrowsUtils {

    /**
     * 用浏览器打开url; title is not shown. An empty url does nothing.
     */
    public static void openBrows(Context context, String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, "没有可用的浏览器");
        }
    }
}
