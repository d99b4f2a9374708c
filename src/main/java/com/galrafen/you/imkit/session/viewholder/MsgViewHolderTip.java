/*
 * Shows a tip message as centered text taken straight from the message content, with no receipt.
 */
package com.galrafen.you.imkit.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 提醒类消息：居中显示消息文字 (如发送失败的提示)。
 */
public class MsgViewHolderTip extends MsgViewHolderBase {

    protected TextView notificationTextView;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_message_item_notification;
    }

    @Override
    protected void inflateContentView() {
        // Looks up the label on the inflated root view.
        notificationTextView = (TextView) view.findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindContentView() {
        notificationTextView.setText(message.getContent());
    }

    @Override
    protected boolean isMiddleItem() {
        // true tells the base class that this row is a middle item, not a left or right one.
        return true;
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        // false keeps the receipt off for tip rows.
        return false;
    }
}
