/*
 * Converts between dp and pixels using the display density of the given context.
 */
package com.braneren.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before truncating rounds to nearest: 11 dp at density 1.5 is 16.5, plus 0.5
        // gives 17 px.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 屏幕宽度(像素) */
    public static int getScreenWidthByPix(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕宽度(dp) */
    public static int getScreenWidthByDp(Context context) {
        // Truncates toward zero, so 1080 px at density 3.0 gives 360 dp.
        return (int) (getScreenWidthByPix(context) / context.getResources().getDisplayMetrics().density);
    }
}
