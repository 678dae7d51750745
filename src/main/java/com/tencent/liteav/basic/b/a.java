/*
 * Video jitter buffer: incoming frames are queued and released one at a time, at a pace derived
 * from the buffer length and an estimated frame rate. All queue work runs on its own
 * HandlerThread. a(frame) posts each frame into the video or SEI queue. a() starts a loop that
 * every 10 ms asks pollFrame() whether a frame is due and hands it, with any earlier SEI frames, to the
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
    private static int   statInterval = 200; // 统计间隔(ms)

    private b                    listener   = null;
    private LinkedList<com.tencent.liteav.basic.f.b> videoQueue = new LinkedList<>();
    private LinkedList<com.tencent.liteav.basic.f.b> seiQueue   = new LinkedList<>();
    private long                   bufferLength  = 0;      // 视频队列缓存长度
    private long                   frameRate      = 15;     // 估算的帧率
    private long                   lastReleaseTime = 0;      // 记录上一帧出帧的时间戳
    private long                   frameRateSum    = 0;      // 累加的瞬时帧率
    private long                   frameRateCount  = 0;      // 累加次数
    private long                   lastDts        = 0;      // 前一帧的解码时间戳
    private HandlerThread        handlerThread         = null;
    private Handler              handler        = null;
    private boolean             running        = false;
    private long                loopInterval    = 10;    // 每10ms尝试出图像帧
    private long             carriedTime  = 0;     // 累计的出帧时间差
    private long                catchUpThreshold  = 200;   // 缓存时长超过该值(ms)时开始追赶帧率
    private long                catchUpStep    = 10;    // 追赶帧率时的修正值
    private long                refPts      = 0;     // 外部设置的参考PTS
    private long                latestPts      = 0;     // 最新收到的一帧PTS
    private int                 gopSize = 0;     // 当这一帧是 keyframe 时，那么 两个 keyframe 之间包含的帧数
    private int                 gopFrameCount = 0;
    private long delaySum = 0;// 上次调用j()后到现在的累计延时
    private long delayCount = 0;// 上次调用j()后到现在的采样次数

    private long lastStatTime = 0;                     //上次统计的时间
    private long bufferPeak = 0;                        //缓存帧数峰值
    private long bufferSum = 0;                       //缓存帧数累计
    private long bufferSamples = 0;                      //总共采样
    private long bufferAverage = 0;                     //平均缓存帧数

    private ReadWriteLock handlerLock = new ReentrantReadWriteLock();

    public a() {
        handlerThread = new HandlerThread("VideoJitterBufferHandler");
        handlerThread.start();
        handlerLock.writeLock().lock();
        // Assigned under the write lock so readers see the handler only once it is set; the thread
        // runs until b() quits its looper.
        handler = new Handler(handlerThread.getLooper());
        handlerLock.writeLock().unlock();
    }

    /**
     * The listener is assigned on the handler thread, where the loop and the queues read it.
     */
    public void a(final b listener) {
        handlerLock.readLock().lock();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    a.this.listener = listener;
                }
            });
        }
        handlerLock.readLock().unlock();
    }

    /**
     * Each run posts itself again after loopInterval ms while running is true, so the loop ends on the first run
     * after b() clears running. The read lock keeps handler from being nulled between the check and the post.
     */
    private void scheduleLoop() {
        handlerLock.readLock().lock();
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 尝试渲染一帧图像
                    com.tencent.liteav.basic.f.b frame = pollFrame();
                    if (null != frame && null != listener) {
                        listener.b(frame);
                        // 从seiQueue中找出不大于当前pts的sei依次抛出
                        while (!seiQueue.isEmpty()) {
                            com.tencent.liteav.basic.f.b seiFrame = seiQueue.getFirst();
                            if (seiFrame.pts > frame.pts) {
                                break;
                            }
                            listener.c(seiFrame);
                            seiQueue.removeFirst();
                        }
                    }

                    // 定期统计延时与缓存长度
                    long curTime = TXCTimeUtil.getTimeTick();
                    // Every statInterval = 200 ms, it adds the PTS gap c() to delaySum and delayCount for j(),
                    // and adds the buffer length to the running average bufferAverage and the peak bufferPeak.
                    if (curTime > lastStatTime + statInterval) {
                        long delay = c();
                        delaySum += delay;
                        delayCount++;


                        long count = d();
                        bufferSum += count;
                        bufferSamples++;
                        if (bufferSamples > 0) {
                            bufferAverage = bufferSum / bufferSamples;
                        }

                        if(count > bufferPeak)
                            bufferPeak = count;

                        lastStatTime = curTime;
                    }
                    if (running) {
                        scheduleLoop();
                    }
                }
            }, loopInterval);
        }
        handlerLock.readLock().unlock();
    }

    public void a()
    {
        handlerLock.readLock().lock();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    running = true;
                    lastStatTime = TXCTimeUtil.getTimeTick();
                }
            });
        }
        handlerLock.readLock().unlock();
        // Runs after the flag update is posted; both go to the same thread and the loop runs loopInterval ms
        // later, so running is already true when it is checked.
        scheduleLoop();
    }

    public void b()
    {
        handlerLock.writeLock().lock();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    running = false;
                    reset();
                    try {
                        Looper.myLooper().quit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Nulling under the write lock turns every later post into a no-op.
        handler = null;
        handlerLock.writeLock().unlock();
    }

    private void reset() {
        videoQueue.clear();
        bufferLength = 0;
        seiQueue.clear();
        frameRate = 15;
        lastReleaseTime = 0;
        frameRateSum = 0;
        frameRateCount = 0;
        lastDts = 0;
        refPts = 0;
        latestPts = 0;
        gopFrameCount = 0;
        gopSize = 0;
    }

    public void a(final com.tencent.liteav.basic.f.b frame) {
        if (null != frame) {
            latestPts = frame.pts;
            // 如果遇到I帧，则更新相关缓存计数
            if (frame.nalType == 0) {
                gopSize = gopFrameCount;
                gopFrameCount = 1;
            } else if (frame.nalType == 2 || frame.nalType == 1) {
                gopFrameCount++;
            }
            handlerLock.readLock().lock();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (frame.nalType == 6) { // SEI
                            seiQueue.add(frame);
                        }
                        else {
                            videoQueue.add(frame);
                            bufferLength = videoQueue.size();
                            if (listener != null) {
                                // The buffer length counts the queue plus whatever the listener's
                                // s() returns.
                                bufferLength += listener.s();
                            }
                            // Only non-SEI frames feed the frame-rate estimate.
                            updateFrameRate(frame.dts);
                        }
                    }
                });
            }
            handlerLock.readLock().unlock();
        }

    }

    /**
     *
     * 算法简述:
     * 本方法每隔loopInterval毫秒被调用一次, 累加每次调用的时间差, 与根据缓存帧数
     * 预估的单帧显示时长比较, 再决定是否输出一帧数据.
     */
    private com.tencent.liteav.basic.f.b pollFrame() {

        long now = TXCTimeUtil.getTimeTick();
        // Example with frameInterval() = 66 ms: the last release was at lastReleaseTime and now is
        // lastReleaseTime + 70 with carriedTime = 0. 70 is not below 66, so carriedTime becomes 4 and
        // the next frame is due after 62 ms more.
        long elapsed = now - lastReleaseTime;
        long ms = frameInterval();

        // 判断时间差是否达到阈值
        if (carriedTime + elapsed < ms)
        {
            return null;
        }
        // Before the first release lastReleaseTime is 0, so elapsed is the whole tick count and the first frame
        // goes out at once without changing carriedTime.
        if (lastReleaseTime != 0)
        {
            carriedTime += elapsed;
            carriedTime = carriedTime - ms;
        }

        // 尝试从缓存中取一帧
        com.tencent.liteav.basic.f.b frame = takeFrame();
        if (null != frame)
        {
            lastReleaseTime = TXCTimeUtil.getTimeTick();
        } else
        {
            // An empty queue drops the carried time, so it does not build up while the buffer is
            // empty.
            carriedTime = 0;
        }

        return frame;
    }

    // 设置参考PTS, c() 返回最新PTS与其差值
    public  void a(long pts)
    {
        refPts = pts;
    }

    public long c()
    {
        return latestPts - refPts;
    }

    public long d() { return bufferLength; }  // 缓存长度
    public long e()
    {
        return refPts;
    }
    public long f()
    {
        return latestPts;
    }
    public int g() {
        return gopSize;
    } // 获取两个关键帧之间的包含的帧数

    // 获取延迟峰值,单位 "帧"
    public long h()
    {
        return bufferPeak;
    }

    //获取平均延迟,单位 "帧"
    public long i() { return  bufferAverage; }

    // 返回上次调用后的平均延时并清零累计值
    public long j() {
        // Average of the PTS gaps sampled since the last call; 0 if none were taken.
        long delay = 0;
        if(delayCount != 0) {
            delay = delaySum / delayCount;
        }
        delayCount = 0;
        delaySum = 0;
        return delay;
    }

    private long frameInterval() {
        long duration = 0;
        long bufNum   = d(); // 视频的缓存帧数

        if (listener != null) {
            duration = listener.r();
        }
        if (0 == duration) {
            // 目标是跑到frameRate帧率
            // 如果缓存的帧数量 * (1000 / frameRate) 达到 catchUpThreshold 毫秒，那么就缩短间隔追赶
            if (bufNum * 1000 / frameRate < catchUpThreshold) {
                return  1000 / frameRate;
            }
            else {
                long ms = 1000 / frameRate - catchUpStep;
                return (ms >= 0) ? ms : 0;
            }
        }
        else {
            // 将监听者给出的时长按缓存帧数均分
            return (0 != bufNum) ? (duration / bufNum) : ( 1000 / frameRate );
        }
    }

    private com.tencent.liteav.basic.f.b takeFrame()
    {
        com.tencent.liteav.basic.f.b frame = null;
        if (!videoQueue.isEmpty())
        {
            frame = videoQueue.getFirst();
            videoQueue.removeFirst();
            bufferLength = videoQueue.size();
            if (listener != null) {
                bufferLength += listener.s();
            }
        }

        return frame;
    }

    // 每累计5个间隔, 用平均瞬时帧率更新 frameRate
    private void updateFrameRate(long dts)
    {
        // The first dts only seeds lastDts. Each later positive gap adds 1000 / gap to frameRateSum. Once five
        // samples exist, the next call sets frameRate to their average, clamped to 1..200, without adding
        // its own gap. Example: five 40 ms gaps add 25 each, so frameRate = 125 / 5 = 25.
        if (lastDts != 0)
        {
            if (frameRateCount >= 5)
            {
                frameRate = frameRateSum / frameRateCount;
                if (frameRate > 200)
                {
                    frameRate = 200;
                }
                else if (frameRate < 1)
                {
                    frameRate = 1;
                }
                frameRateSum   = 0;
                frameRateCount = 0;
            }
            else
            {
                long duration = (dts - lastDts);
                if (duration > 0)
                {
                    // Gaps over 1000 ms add 0 through integer division; gaps of zero or less are
                    // skipped.
                    frameRateSum += (1000 / duration);
                    frameRateCount++;
                }
            }
        }

        lastDts = dts;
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
