// Stand-in for Tencent's LiteAV video frame: the fields a.java reads.
package com.tencent.liteav.basic.f;

public class b {
    public long pts;
    public long dts;
    public int nalType; // 0 I帧, 1/2 P/B帧, 6 SEI
}
