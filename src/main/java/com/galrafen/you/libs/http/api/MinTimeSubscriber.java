/*
 * Holds back the success and failure results until at least minTime milliseconds have passed since
 * onStart. It then calls delaySuccess or delayFailure through ThreadUtils.runOnUiThread, passing
 * the remaining wait as the delay.
 */
package com.galrafen.you.libs.http.api;

import android.os.SystemClock;

import com.galrafen.you.libs.utils.ThreadUtils;

/**
 * 最短耗时订阅者：结果最早在 onStart 之后 minTime 毫秒才回调，用于保证加载动画完整展示
 */
public abstract class MinTimeSubscriber<T> extends HttpSubscriber<T> {

    private final long minTime;
    private long startTime;
    private boolean started = false;

    /**
     * @param minTime 最短耗时（毫秒）
     */
    public MinTimeSubscriber(long minTime) {
        this.minTime = minTime;
    }

    @Override
    protected void onStart() {
        // elapsedRealtime is monotonic, so changing the wall clock during the request cannot
        // shorten or stretch the wait.
        startTime = SystemClock.elapsedRealtime();
        started = true;
        super.onStart();
    }

    @Override
    protected void onSuccess(T data, String msg) {
        ThreadUtils.runOnUiThread(() -> delaySuccess(data, msg), leftTime());
    }

    @Override
    protected void onFailure(int errCode, String msg) {
        ThreadUtils.runOnUiThread(() -> delayFailure(errCode, msg), leftTime());
    }

    /**
     * 距离最短耗时还差多少毫秒。A failure reported before onStart (no network) waits 0.
     */
    private long leftTime() {
        if (!started) {
            return 0;
        }
        long used = SystemClock.elapsedRealtime() - startTime;
        // With minTime 800, a result after 300 ms waits 500 ms, and a result after 1000 ms waits
        // 0.
        return Math.max(0, minTime - used);
    }

    /**
     * 延时后的成功回调
     */
    protected abstract void delaySuccess(T data, String msg);

    /**
     * 延时后的失败回调
     */
    protected abstract void delayFailure(int errCode, String msg);

}
