/*
 * Video jitter buffer: incoming frames are queued and released one at a time, at a pace derived
 * from the buffer length and an estimated frame rate. All queue work runs on its own
 * HandlerThread. a(frame) posts each frame into the video or SEI queue. a() starts a loop that
 * every 10 ms asks n() whether a frame is due and hands it, with any earlier SEI frames, to the
 * listener. b() stops the loop, clears state and quits the thread. The read-write lock guards only
 * the handler reference, so posts never race with b() setting it to null.
 */
package com.tencent.liteav.basic.b;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.liteav.basic.util.TXCTimeUtil;

import java.util.LinkedList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class a
{
    private static int   a = 200; // 统计间隔(ms)

    private b                    b   = null;
    private LinkedList<com.tencent.liteav.basic.f.b> c = new LinkedList<>();
    private LinkedList<com.tencent.liteav.basic.f.b> d   = new LinkedList<>();
    private long                   e  = 0;      // 视频队列缓存长度
    private long                   f      = 15;     // 估算的帧率
    private long                   g = 0;      // 记录上一帧出帧的时间戳
    private long                   h    = 0;      // 累加的瞬时帧率
    private long                   i  = 0;      // 累加次数
    private long                   j        = 0;      // 前一帧的解码时间戳
    private HandlerThread        k         = null;
    private Handler              l        = null;
    private boolean             m        = false;
    private long                n    = 10;    // 每10ms尝试出图像帧
    private long             o  = 0;     // 累计的出帧时间差
    private long                p  = 200;   // 缓存时长超过该值(ms)时开始追赶帧率
    private long                q    = 10;    // 追赶帧率时的修正值
    private long                r      = 0;     // 外部设置的参考PTS
    private long                s      = 0;     // 最新收到的一帧PTS
    private int                 t = 0;     // 当这一帧是 keyframe 时，那么 两个 keyframe 之间包含的帧数
    private int                 u = 0;
    private long v = 0;// 上次调用j()后到现在的累计延时
    private long w = 0;// 上次调用j()后到现在的采样次数

    private long x = 0;                     //上次统计的时间
    private long y = 0;                        //缓存帧数峰值
    private long z = 0;                       //缓存帧数累计
    private long A = 0;                      //总共采样
    private long B = 0;                     //平均缓存帧数

    private ReadWriteLock C = new ReentrantReadWriteLock();

    public a() {
        k = new HandlerThread("VideoJitterBufferHandler");
        k.start();
        C.writeLock().lock();
        // Assigned under the write lock so readers see the handler only once it is set; the thread
        // runs until b() quits its looper.
        l = new Handler(k.getLooper());
        C.writeLock().unlock();
    }

    /**
     * The listener is assigned on the handler thread, where the loop and the queues read it.
     */
    public void a(final b listener) {
        C.readLock().lock();
        if (l != null) {
            l.post(new Runnable() {
                @Override
                public void run() {
                    a.this.b = listener;
                }
            });
        }
        C.readLock().unlock();
    }

    /**
     * Each run posts itself again after n ms while m is true, so the loop ends on the first run
     * after b() clears m. The read lock keeps l from being nulled between the check and the post.
     */
    private void l() {
        C.readLock().lock();
        if (l != null) {
            l.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 尝试渲染一帧图像
                    com.tencent.liteav.basic.f.b frame = n();
                    if (null != frame && null != b) {
                        b.b(frame);
                        // 从d中找出不大于当前pts的sei依次抛出
                        while (!d.isEmpty()) {
                            com.tencent.liteav.basic.f.b seiFrame = d.getFirst();
                            if (seiFrame.pts > frame.pts) {
                                break;
                            }
                            b.c(seiFrame);
                            d.removeFirst();
                        }
                    }

                    // 定期统计延时与缓存长度
                    long curTime = TXCTimeUtil.getTimeTick();
                    // Every a = 200 ms, it adds the PTS gap c() to v and w for j(), and adds the
                    // buffer length to the running average B and the peak y.
                    if (curTime > x + a) {
                        long delay = c();
                        v += delay;
                        w++;


                        long count = d();
                        z += count;
                        A++;
                        if (A > 0) {
                            B = z / A;
                        }

                        if(count > y)
                            y = count;

                        x = curTime;
                    }
                    if (m) {
                        l();
                    }
                }
            }, n);
        }
        C.readLock().unlock();
    }

    public void a()
    {
        C.readLock().lock();
        if (l != null) {
            l.post(new Runnable() {
                @Override
                public void run() {
                    m = true;
                    x = TXCTimeUtil.getTimeTick();
                }
            });
        }
        C.readLock().unlock();
        // Runs after the flag update is posted; both go to the same thread and the loop runs n ms
        // later, so m is already true when it is checked.
        l();
    }

    public void b()
    {
        C.writeLock().lock();
        if (l != null) {
            l.post(new Runnable() {
                @Override
                public void run() {
                    m = false;
                    m();
                    try {
                        Looper.myLooper().quit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Nulling under the write lock turns every later post into a no-op.
        l = null;
        C.writeLock().unlock();
    }

    private void m() {
        c.clear();
        e = 0;
        d.clear();
        f = 15;
        g = 0;
        h = 0;
        i = 0;
        j = 0;
        r = 0;
        s = 0;
        u = 0;
        t = 0;
    }

    public void a(final com.tencent.liteav.basic.f.b frame) {
        if (null != frame) {
            s = frame.pts;
            // 如果遇到I帧，则更新相关缓存计数
            if (frame.nalType == 0) {
                t = u;
                u = 1;
            } else if (frame.nalType == 2 || frame.nalType == 1) {
                u++;
            }
            C.readLock().lock();
            if (l != null) {
                l.post(new Runnable() {
                    @Override
                    public void run() {
                        if (frame.nalType == 6) { // SEI
                            d.add(frame);
                        }
                        else {
                            c.add(frame);
                            e = c.size();
                            if (b != null) {
                                // The buffer length counts the queue plus whatever the listener's
                                // s() returns.
                                e += b.s();
                            }
                            // Only non-SEI frames feed the frame-rate estimate.
                            b(frame.dts);
                        }
                    }
                });
            }
            C.readLock().unlock();
        }

    }

    /**
     *
     * 算法简述:
     * 本方法每隔n毫秒被调用一次, 累加每次调用的时间差, 与根据缓存帧数
     * 预估的单帧显示时长比较, 再决定是否输出一帧数据.
     */
    private com.tencent.liteav.basic.f.b n() {

        long now = TXCTimeUtil.getTimeTick();
        // Example with o() = 66 ms: the last release was at g and now is g + 70 with o = 0. 70 is
        // not below 66, so o becomes 4 and the next frame is due after 62 ms more.
        long elapsed = now - g;
        long ms = o();

        // 判断时间差是否达到阈值
        if (o + elapsed < ms)
        {
            return null;
        }
        // Before the first release g is 0, so elapsed is the whole tick count and the first frame
        // goes out at once without changing o.
        if (g != 0)
        {
            o += elapsed;
            o = o - ms;
        }

        // 尝试从缓存中取一帧
        com.tencent.liteav.basic.f.b frame = p();
        if (null != frame)
        {
            g = TXCTimeUtil.getTimeTick();
        } else
        {
            // An empty queue drops the carried time, so it does not build up while the buffer is
            // empty.
            o = 0;
        }

        return frame;
    }

    // 设置参考PTS, c() 返回最新PTS与其差值
    public  void a(long pts)
    {
        r = pts;
    }

    public long c()
    {
        return s - r;
    }

    public long d() { return e; }  // 缓存长度
    public long e()
    {
        return r;
    }
    public long f()
    {
        return s;
    }
    public int g() {
        return t;
    } // 获取两个关键帧之间的包含的帧数

    // 获取延迟峰值,单位 "帧"
    public long h()
    {
        return y;
    }

    //获取平均延迟,单位 "帧"
    public long i() { return  B; }

    // 返回上次调用后的平均延时并清零累计值
    public long j() {
        // Average of the PTS gaps sampled since the last call; 0 if none were taken.
        long delay = 0;
        if(w != 0) {
            delay = v / w;
        }
        w = 0;
        v = 0;
        return delay;
    }

    private long o() {
        long duration = 0;
        long bufNum   = d(); // 视频的缓存帧数

        if (b != null) {
            duration = b.r();
        }
        if (0 == duration) {
            // 目标是跑到f帧率
            // 如果缓存的帧数量 * (1000 / f) 达到 p 毫秒，那么就缩短间隔追赶
            if (bufNum * 1000 / f < p) {
                return  1000 / f;
            }
            else {
                long ms = 1000 / f - q;
                return (ms >= 0) ? ms : 0;
            }
        }
        else {
            // 将监听者给出的时长按缓存帧数均分
            return (0 != bufNum) ? (duration / bufNum) : ( 1000 / f );
        }
    }

    private com.tencent.liteav.basic.f.b p()
    {
        com.tencent.liteav.basic.f.b frame = null;
        if (!c.isEmpty())
        {
            frame = c.getFirst();
            c.removeFirst();
            e = c.size();
            if (b != null) {
                e += b.s();
            }
        }

        return frame;
    }

    // 每累计5个间隔, 用平均瞬时帧率更新 f
    private void b(long dts)
    {
        // The first dts only seeds j. Each later positive gap adds 1000 / gap to h. Once five
        // samples exist, the next call sets f to their average, clamped to 1..200, without adding
        // its own gap. Example: five 40 ms gaps add 25 each, so f = 125 / 5 = 25.
        if (j != 0)
        {
            if (i >= 5)
            {
                f = h / i;
                if (f > 200)
                {
                    f = 200;
                }
                else if (f < 1)
                {
                    f = 1;
                }
                h   = 0;
                i = 0;
            }
            else
            {
                long duration = (dts - j);
                if (duration > 0)
                {
                    // Gaps over 1000 ms add 0 through integer division; gaps of zero or less are
                    // skipped.
                    h += (1000 / duration);
                    i++;
                }
            }
        }

        j = dts;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        try {
            // Stops the thread if the owner never called b().
            b();
        }
        catch (Exception e) {

        }
    }
}
