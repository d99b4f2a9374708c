/*
 * Shows a burn-after-reading message as a text-only placeholder chosen by direction, and hides the
 * read receipt.
 */
package com.galrafen.you.imkit.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 阅后即焚消息：只显示占位和提示文字，不在列表里显示图片。
 */
public class MsgViewHolderSnapChat extends MsgViewHolderBase {

    private TextView mSnapTipView;

    public MsgViewHolderSnapChat(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_message_snap_chat;
    }

    @Override
    protected void inflateContentView() {
        mSnapTipView = (TextView) findViewById(R.id.mSnapTipView);
    }

    @Override
    protected void bindContentView() {
        // Received messages get the other-party wording and sent ones the self wording; the
        // attachment is never read here.
        mSnapTipView.setText(isReceivedMessage() ? "Ta发来一条阅后即焚消息" : "你发送了一条阅后即焚消息");
    }

    @Override
    protected void setReadReceipt() {
        // GONE also frees the receipt's space in the row.
        readReceiptTextView.setVisibility(View.GONE);
    }
}
