// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.session.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;

import java.io.File;

/**
 * Records one voice message (AAC file in the kit's audio dir) at a time. At maxDuration seconds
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

    private MediaRecorder recorder;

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
     * Starts recording; false when the recorder can't start (no microphone, no permission).
     */
    public boolean startRecord() {
        if (recorder != null) {
            return true;
        }
        audioFile = new File(StorageUtil.getDirectoryByDirType(StorageType.TYPE_AUDIO) + System.currentTimeMillis() + ".aac");
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(audioFile.getAbsolutePath());
            r.prepare();
            r.start();
        } catch (Exception e) {
            r.release();
            audioFile.delete();
            return false;
        }
        recorder = r;
        startTime = System.currentTimeMillis();
        handler.postDelayed(maxTimeTask, maxDuration * 1000L);
        return true;
    }

    /**
     * Ends the recording. isSuccess: keep it and hand it to the listener (at most maxTime
     * seconds, and only if at least 1 s long); else it is dropped.
     */
    public void handleEndRecord(boolean isSuccess, int maxTime) {
        handler.removeCallbacks(maxTimeTask);
        if (recorder == null) {
            return;
        }
        long duration = Math.min(System.currentTimeMillis() - startTime, maxTime * 1000L);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            isSuccess = false;
        }
        recorder.release();
        recorder = null;
        if (isSuccess && duration >= 1000 && audioFile.exists()) {
            listener.onRecordSuccess(audioFile, duration);
        } else {
            audioFile.delete();
        }
    }
}
