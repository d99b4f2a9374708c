/*
 * Plugs the custom message adapter into the message list panel and replaces the inherited
 * re-download and resend prompts with this app's own alert dialog. Both prompts take the message
 * to act on, run the action only when the positive button is pressed, and do nothing on the
 * negative button. The anchor constructor lets the list open at a given message.
 */
package com.galrafen.you.imkit.session;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.galrafen.you.libs.custom.dialog.AlertDialog;

import java.util.List;

public class SessionListPanel extends MessageListPanelEx {

    public SessionListPanel(Container container, View rootView, boolean isTouchable, boolean enableReceiveMsg) {
        super(container, rootView, isTouchable, enableReceiveMsg);
    }

    public SessionListPanel(Container container, View rootView, IMMessage anchor,
                            boolean isTouchable, boolean enableReceiveMsg) {
        super(container, rootView, anchor, isTouchable, enableReceiveMsg);
    }

    @Override
    protected void initAdapter(Container container, RecyclerView recyclerView, List<IMMessage> items) {
        // Sets the base class's adapter field so that the message list uses the custom row layout.
        adapter = new SessionListAdapter(recyclerView, items, container);
    }

    /**
     * 弹出一个对话框让其再次下载
     */
    @Override
    protected void showReDownloadConfirmDlg(final IMMessage message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(container.activity);
        builder.setContentMessage(container.activity.getResources().getString(R.string.repeat_download_message));
        builder.setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick(View v, Bundle extras) {
                // Downloads only when the attachment is a file attachment, so other custom
                // attachments are left alone even after confirmation.
                if (message.getAttachment() != null && message.getAttachment() instanceof FileAttachment) {
                    // The attachment download runs through the SDK message service with true as
                    // the second argument.
                    NIMClient.getService(MsgService.class).downloadAttachment(message, true);
                }
            }

            @Override
            public void onNegativeClick(View v, Bundle extras) {
            }
        });
        builder.build().show();
    }

    @Override
    protected void showResendConfirm(final IMMessage message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(container.activity);
        builder.setContentMessage(container.activity.getResources().getString(R.string.repeat_send_message));
        builder.setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick(View v, Bundle extras) {
                // Resending is handed back to the base panel's resend logic.
                resendMessage(message);
            }

            @Override
            public void onNegativeClick(View v, Bundle extras) {
            }
        });
        builder.build().show();
    }
}
