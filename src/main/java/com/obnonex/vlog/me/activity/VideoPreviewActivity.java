/*
 * Video player screen built on the picture library's PictureVideoPlayActivity, with its own
 * layout, a black navigation bar and a dark status bar on each resume. A loading view is shown in
 * onStart until playback reports its first info event. onPrepared installs the listener that hides
 * the loading view, sets isPrepared, and clears the video view's background once frames start
 * rendering.
 */
package com.obnonex.vlog.me.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.PictureVideoPlayActivity;
import com.galrafen.you.libs.utils.StatusBarUtil;
import com.obnonex.vlog.R;

/**
 * 视频预览
 */
public class VideoPreviewActivity extends PictureVideoPlayActivity {

    /**
     * Set by the first info callback, so a later onStart (after the app returns to the foreground)
     * does not show the loading view again.
     */
    private boolean isPrepared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // setNavigationBarColor exists only from API 21, so older devices keep their default
            // bar.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, android.R.color.black));
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setDarkMode(this);
    }

    @Override
    public void onStart() {
        if (!isPrepared) {
            findViewById(R.id.mLoadingView).setVisibility(View.VISIBLE);
        }
        super.onStart();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            findViewById(R.id.mLoadingView).setVisibility(View.INVISIBLE);
            isPrepared = true;
            // Only the rendering-start event clears the background and is reported as handled; any
            // info event still hides the loading view.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                findViewById(R.id.video_view).setBackgroundColor(Color.TRANSPARENT);
                return true;
            }
            return false;
        });
    }

    @Override
    public int getResourceId() {
        return R.layout.me_activity_video_preview;
    }
}
