// Stand-in for Tencent's LiteAV time utility: milliseconds from a monotonic clock.
package com.tencent.liteav.basic.util;

import android.os.SystemClock;

public class TXCTimeUtil {
    public static long getTimeTick() {
        return SystemClock.elapsedRealtime();
    }
}
