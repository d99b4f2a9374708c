/*
 * Shows a Guess message in the UI kit's list. The base class inflates the layout from
 * getContentResId, calls inflateContentView to find the image, then calls bindContentView for each
 * message. The last two overrides turn off the bubble and the read receipt.
 */
package com.galrafen.you.imkit.session.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.galrafen.you.imkit.session.extension.GuessAttachment;

/**
 * 猜拳消息：显示出的拳，不带气泡。
 */
public class MsgViewHolderGuess extends MsgViewHolderBase {

    private ImageView mGuessView;

    public MsgViewHolderGuess(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_message_guess;
    }

    @Override
    protected void inflateContentView() {
        mGuessView = (ImageView) findViewById(R.id.mGuessView);
    }

    @Override
    protected void bindContentView() {
        // The cast relies on only Guess attachments being routed to this holder.
        GuessAttachment attachment = (GuessAttachment) message.getAttachment();
        if (attachment == null) {
            return;
        }
        // Each of the three hands has its own drawable, so every value sets an image.
        switch (attachment.getValue()) {
            case Shitou:
                mGuessView.setImageResource(R.drawable.im_message_guess_rock);
                break;
            case Jiandao:
                mGuessView.setImageResource(R.drawable.im_message_guess_scissors);
                break;
            case Bu:
                mGuessView.setImageResource(R.drawable.im_message_guess_paper);
                break;
        }
        // Gives screen readers the hand's name; for example, Bu reads as 布.
        mGuessView.setContentDescription(attachment.getValue().getDesc());
    }

    @Override
    protected void setBackgroundResource(boolean isLeft) {
        // 图片本身即内容，不要气泡
        contentContainer.setBackgroundResource(0);
    }

    @Override
    protected void setReadReceipt() {
        readReceiptTextView.setVisibility(View.GONE);
    }
}
