// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.session.viewholder;

import android.media.MediaPlayer;
import android.view.View;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;

/**
 * A voice message: its length in a bubble; a tap plays it.
 */
public class MsgViewHolderAudio extends MsgViewHolderText {

    private static MediaPlayer player;

    public MsgViewHolderAudio(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getDisplayText() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        long seconds = attachment == null ? 0 : Math.max(1, attachment.getDuration() / 1000);
        return "语音 " + seconds + "\"";
    }

    @Override
    protected void bindContentView() {
        super.bindContentView();
        bodyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioAttachment attachment = (AudioAttachment) message.getAttachment();
                if (attachment != null) {
                    play(attachment.getPath());
                }
            }
        });
    }

    private static void play(String path) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            player.release();
            player = null;
        }
    }
}
