/*
 * Writes a debug message to logcat in pieces of at most 3000 characters each.
 */
package com.galrafen.you.libs.utils;

import android.util.Log;

/**
 * 日志输出，过长的内容分段打印（logcat 单条约 4K 上限）
 */
public class LogUtil {

    private static final int MAX_LENGTH = 3000;

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        if (msg == null) {
            msg = "null";
        }
        int start = 0;
        // The do-while logs at least once, so an empty message still writes one empty line. A
        // 7000-character message gives three calls, ending at 3000, 6000 and 7000.
        do {
            Log.d(tag, msg.substring(start, Math.min(msg.length(), start + MAX_LENGTH)));
            start += MAX_LENGTH;
        } while (start < msg.length());
    }
}
