/*
 * Shares one main-thread Handler and one cached thread pool among all callers. UI work is posted
 * to the main looper; background work goes to pool threads, which are created on demand and reused
 * while idle.
 */
package com.galrafen.you.libs.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主线程 / 子线程切换
 */
public class ThreadUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    /**
     * 在主线程执行；已在主线程时立即执行
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously before this returns, unlike the
        // delayed overload, which always posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 延时 delayMillis 毫秒后在主线程执行
     */
    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 在后台线程执行
     */
    public static void runOnSubThread(Runnable runnable) {
        executor.execute(runnable);
    }
}
