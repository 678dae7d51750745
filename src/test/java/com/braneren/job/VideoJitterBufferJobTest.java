/*
 * Queues six frames in an a instance whose listener logs b() calls as "v"+pts and c() calls as
 * "s"+pts. It then steps the instance's handler thread on Robolectric's clock to check pacing and
 * order. Last, it calls b() and checks that the thread ends.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;

import com.tencent.liteav.basic.b.a;
import com.tencent.liteav.basic.b.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The jitter buffer paces queued frames to its listener in pts order, each SEI after the frame that passes it; b() stops it. */
@RunWith(RobolectricTestRunner.class)
public class VideoJitterBufferJobTest {

    /**
     * Synchronized because the listener writes from the handler thread while the test thread
     * reads.
     */
    private final List<String> out = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void framesInPtsOrderWithTheirSeiThenStop() throws Exception {
        a buffer = new a();
        buffer.a(new b() {
            public void b(com.tencent.liteav.basic.f.b frame) { out.add("v" + frame.pts); }
            public void c(com.tencent.liteav.basic.f.b sei) { out.add("s" + sei.pts); }
            public long r() { return 0; }
            public long s() { return 0; }
        });
        feed(buffer, 0, 0);
        feed(buffer, 40, 1);
        // Entries with nalType 6 come back through c(); the one at pts 90 arrives only after the
        // pts-120 frame.
        feed(buffer, 40, 6);
        feed(buffer, 80, 2);
        feed(buffer, 90, 6);
        feed(buffer, 120, 1);
        buffer.a();
        HandlerThread thread = null;
        // The thread is found by name, and getLooper() below needs this search to succeed.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof HandlerThread && t.getName().equals("VideoJitterBufferHandler")) thread = (HandlerThread) t;
        }
        ShadowLooper looper = shadowOf(thread.getLooper());
        // Only pts 0 is out after 10 ms of looper time, so pts 40 is held rather than sent at
        // once.
        looper.idleFor(Duration.ofMillis(10));
        assertEquals(Arrays.asList("v0"), out);
        // Runs up to 100 steps of 10 ms and stops once six entries are in.
        for (int i = 0; i < 100 && out.size() < 6; i++) {
            looper.idleFor(Duration.ofMillis(10));
        }
        assertEquals(Arrays.asList("v0", "v40", "s40", "v80", "v120", "s90"), out);

        // The final size check expects this frame never to reach the listener.
        feed(buffer, 160, 1);
        buffer.b();
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertEquals(6, out.size());
    }

    private static void feed(a buffer, long pts, int nalType) {
        com.tencent.liteav.basic.f.b frame = new com.tencent.liteav.basic.f.b();
        frame.pts = pts;
        frame.dts = pts;
        frame.nalType = nalType;
        buffer.a(frame);
    }
}
