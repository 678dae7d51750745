// Stand-in for Tencent's LiteAV jitter buffer listener: what a.java calls on it.
package com.tencent.liteav.basic.b;

public interface b {
    // 出一帧视频
    void b(com.tencent.liteav.basic.f.b frame);

    // 出一帧 SEI
    void c(com.tencent.liteav.basic.f.b seiFrame);

    // 缓存帧的总播放时长(ms)，0 表示按估算帧率出帧
    long r();

    // 监听者那边另外缓存的帧数
    long s();
}
