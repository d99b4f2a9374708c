/*
 * Sends a single picked image as a custom burn-after-reading message that carries the local path
 * and byte size. History, roaming and self-sync are all turned off for it.
 */
package com.galrafen.you.imkit.session.action;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.galrafen.you.imkit.session.extension.SnapChatAttachment;

import java.io.File;

public class SnapChatAction extends BasePickImageAction {

    public SnapChatAction() {
        super(R.drawable.im_message_plus_snapchat_selector, R.string.im_input_panel_snapchat, false);
    }

    @Override
    protected void onSendPicked(File file) {
        SnapChatAttachment attachment = new SnapChatAttachment();
        attachment.setPath(file.getPath());
        // File.length gives 0 if the file is missing, so the size is not checked here.
        attachment.setSize(file.length());

        CustomMessageConfig config = new CustomMessageConfig();
        // With these three flags off, the message is not kept in history, not roamed and not
        // synced to the sender's other devices.
        config.enableHistory = false;
        config.enableRoaming = false;
        config.enableSelfSync = false;

        IMMessage message = MessageBuilder.createCustomMessage(getAccount(),
                getSessionType(), "阅后即焚消息", attachment, config);

        sendMessage(message);
    }
}
