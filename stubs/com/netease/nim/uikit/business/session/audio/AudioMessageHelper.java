// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.session.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records one voice message (a file in the kit's audio dir) at a time. At maxDuration seconds
 * the listener's onRecordReachedMaxTime is called; the recording ends with handleEndRecord.
 */
public class AudioMessageHelper {

    public interface AudioRecordListener {

        void onRecordReachedMaxTime(int maxTime);

        /**
         * A finished recording of duration ms.
         */
        void onRecordSuccess(File audioFile, long duration);
    }

    private final int maxDuration;

    private final AudioRecordListener listener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private File audioFile;

    private long startTime;

    private final Runnable maxTimeTask = new Runnable() {
        @Override
        public void run() {
            listener.onRecordReachedMaxTime(maxDuration);
        }
    };

    public AudioMessageHelper(int maxDuration, AudioRecordListener listener) {
        this.maxDuration = maxDuration;
        this.listener = listener;
    }

    /**
     * Starts recording; false when the file can't be made. (The stand-in has no microphone: the
     * recording is a plain file that grows while the button is held.)
     */
    public boolean startRecord() {
        if (audioFile != null) {
            return true;
        }
        File file = new File(StorageUtil.getDirectoryByDirType(StorageType.TYPE_AUDIO) + System.currentTimeMillis() + ".aac");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xF1});
        } catch (IOException e) {
            return false;
        }
        audioFile = file;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(maxTimeTask, maxDuration * 1000L);
        return true;
    }

    /**
     * Ends the recording. isSuccess: keep it and hand it to the listener (at most maxTime
     * seconds, and only if at least 1 s long); else it is dropped.
     */
    public void handleEndRecord(boolean isSuccess, int maxTime) {
        handler.removeCallbacks(maxTimeTask);
        if (audioFile == null) {
            return;
        }
        long duration = Math.min(SystemClock.elapsedRealtime() - startTime, maxTime * 1000L);
        File file = audioFile;
        audioFile = null;
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            // one byte per 10 ms held
            out.write(new byte[(int) (duration / 10)]);
        } catch (IOException e) {
            isSuccess = false;
        }
        if (isSuccess && duration >= 1000) {
            listener.onRecordSuccess(file, duration);
        } else {
            file.delete();
        }
    }
}
