/*
 * Sends a custom guessing-game message made from a new GuessAttachment, using the attachment
 * value's description as the text.
 */
package com.galrafen.you.imkit.session.action;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.galrafen.you.imkit.session.extension.GuessAttachment;

public class GuessAction extends BaseAction {

    public GuessAction() {
        super(R.drawable.im_message_plus_guess_selector, R.string.im_input_panel_guess);
    }

    @Override
    public void onClick() {
        // Does nothing in chat rooms; other session types send at once, with no confirmation.
        if (getContainer() != null && getContainer().sessionType == SessionTypeEnum.ChatRoom) {
            return;
        }

        GuessAttachment attachment = new GuessAttachment();
        IMMessage message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), attachment.getValue().getDesc(), attachment);
        sendMessage(message);
    }
}
