/*
 * Puts a crash recorder in front of the existing default handler. The first getInstance call
 * builds the single instance, and contexts passed to later calls are ignored. Each uncaught
 * exception is logged, its stack trace is written to a file, and then it is passed to the earlier
 * handler.
 */
package com.galrafen.you.imkit.common.util.crash;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler for every process: writes the crash to a log file under the app's
 * cache dir ("crash/"), then hands it on to the handler that was installed before.
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "AppCrashHandler";

    private static AppCrashHandler instance;

    private final Context context;

    private final Thread.UncaughtExceptionHandler defaultHandler;

    private AppCrashHandler(Context context) {
        this.context = context;
        // The previous handler is read before this one is installed; swapping the two steps would
        // make defaultHandler point at this object and recurse.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static AppCrashHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (AppCrashHandler.class) {
                if (instance == null) {
                    instance = new AppCrashHandler(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        saveToFile(ex);
        // With no earlier handler, the chain stops here after the file is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveToFile(Throwable ex) {
        // 写文件失败时只保留日志输出
        try {
            File dir = new File(context.getCacheDir(), "crash");
            dir.mkdirs();
            // File names have one-second resolution, so two crashes in the same second share a
            // file and the later write replaces it.
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")));
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
        }
    }
}
