/*
 * Sends each picked image, up to six per pick, as a standard image message, except in chat rooms.
 */
package com.galrafen.you.imkit.session.action;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.File;

public class ImageAction extends BasePickImageAction {

    public ImageAction() {
        super(R.drawable.im_message_plus_photo_selector, R.string.input_panel_photo, true);
    }

    @Override
    protected void onSendPicked(File file) {
        // The chat-room check runs once for each file, so a chat-room pick sends nothing.
        if (getContainer() != null && getContainer().sessionType == SessionTypeEnum.ChatRoom) {
            return;
        }

        sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
    }
}
