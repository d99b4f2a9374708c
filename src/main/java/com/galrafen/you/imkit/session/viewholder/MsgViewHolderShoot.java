/*
 * Shows a centered notice line for a pat message; the text depends only on whether the message was
 * received or sent, and no attachment data is read.
 */
package com.galrafen.you.imkit.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderShoot extends MsgViewHolderBase {

    protected TextView mTipView;

    public MsgViewHolderShoot(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_message_item_notification;
    }

    @Override
    protected void inflateContentView() {
        mTipView = (TextView) view.findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindContentView() {
        if (isReceivedMessage()) {
            // A received message reads "Ta patted you", a sent one reads "you patted Ta".
            mTipView.setText("Ta拍了拍你");
        } else {
            mTipView.setText("你拍了拍Ta");
        }
    }

    @Override
    protected boolean isMiddleItem() {
        // Returns true so the base class treats this message as a middle item, and
        // shouldDisplayReceipt turns off its receipt.
        return true;
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }
}
