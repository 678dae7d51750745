/*
 * Hands an address to a map app as a geo search, and shows a toast when no app can take it.
 */
package com.braneren.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class NaViUtil {

    /**
     * 用地图应用导航到address.
     */
    public static void Navi(Context context, String address) {
        // Uri.encode escapes spaces and non-ASCII characters so the address survives as the q
        // parameter. The 0,0 coordinates leave the place to be found by the search.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, "没有可用的地图应用");
        }
    }
}
