/*
 * Base class for a countdown that calls onTick repeatedly and then onFinish, driven by messages
 * the handler posts to itself. start records a deadline on the elapsed-realtime clock and posts
 * the first message at once. Each handled message recomputes the time left from that deadline, so
 * scheduling drift does not pile up, and then reschedules itself. cancel and the handler lock the
 * same instance, and the cancelled flag stops a message that was already dequeued.
 */
package com.zj.zjsdk.support;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private long stopTimeInFuture;
    private boolean cancelled = false;
    private static final int MSG = 1;

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG);
    }

    public final synchronized CountdownTimer start() {
        cancelled = false;
        // A non-positive duration calls onFinish synchronously on the caller's thread, with no
        // tick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }


    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the timer, so that
     * thread needs a Looper and both callbacks run on it.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {

            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;

                    // Near the end, the delay is capped at the time left. For example, 400 ms left
                    // with a 1000 ms interval waits 400 ms minus the tick time, and never less
                    // than zero.
                    if (millisLeft < countDownInterval) {
                        // last tick: only wait for what is left
                        delay = millisLeft - tickDuration;
                        if (delay < 0) delay = 0;
                    } else {
                        // Example: with a 1000 ms interval, 2500 ms left and an onTick that took
                        // 1200 ms, delay starts at -200. The loop adds 1000 to give 800, so the
                        // next tick falls on the following interval boundary.
                        delay = countDownInterval - tickDuration;
                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) delay += countDownInterval;
                    }

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

}
