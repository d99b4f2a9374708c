/*
 * Downloads an install package on a worker thread and reports progress as DownloadEvent through
 * the Dispatcher. onStartCommand reads the address from the intent, skips it if it is already in
 * flight, and starts download. download streams the body into a .tmp file, renames it into place
 * on success, clears the in-flight marker, posts 100 or -1, installs, and then stops the service
 * for that start id.
 */
package com.obnonex.vlog.custom.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galrafen.you.libs.custom.Dispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载升级安装包，进度通过 DownloadEvent 发出：0~99 下载中，100 完成，-1 失败。
 */
public class DownloadService extends Service {

    /**
     * The address in flight, or null. It is touched only under synchronized(this), by both the
     * main thread and the download threads.
     */
    private String downloadingUrl = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("extra_key_download_url");
        // 同一个地址正在下载时不再重复开始
        synchronized (this) {
            // A different address replaces the marker and starts a second thread, while the first
            // thread still runs to its end.
            if (url != null && !url.equals(downloadingUrl)) {
                downloadingUrl = url;
                new Thread(() -> download(url, startId)).start();
            }
        }
        return START_NOT_STICKY;
    }

    private void download(String url, int startId) {
        File file = new File(DownloadUtil.getDownloadApkPath(url));
        File temp = new File(file.getAbsolutePath() + ".tmp");
        boolean success = false;
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                long total = body.contentLength();
                long current = 0;
                int lastProgress = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        current += len;
                        // 完成前最多到99
                        int progress = total > 0 ? (int) Math.min(99, current * 100 / total) : 0;
                        // Posts only when the percentage changes. Example: of 1000 bytes, 500 read
                        // gives 50 and all 1000 give min(99, 100) = 99. An unknown length of -1
                        // stays at 0 throughout.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            Dispatcher.getInstance().postMsg(new DownloadEvent(progress));
                        }
                    }
                }
                success = temp.renameTo(file);
            }
            response.close();
        } catch (Exception e) {
            success = false;
        }
        // A failed or partial download leaves no .tmp file behind.
        if (!success) {
            temp.delete();
        }
        synchronized (this) {
            // Clears only its own marker, so an older download that finishes late leaves a newer
            // address still marked.
            if (url.equals(downloadingUrl)) {
                downloadingUrl = null;
            }
        }
        Dispatcher.getInstance().postMsg(new DownloadEvent(success ? 100 : -1));
        if (success) {
            AutoInstall.install(file.getAbsolutePath());
        }
        // Stops the service only if this was the latest start request.
        stopSelf(startId);
    }
}
