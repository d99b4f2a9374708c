// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Customization of a chat screen; passed to the screen as the intent extra "customization".
 */
public class SessionCustomization implements Serializable {

    /**
     * Buttons of the input bar's "+" panel.
     */
    public ArrayList<BaseAction> actions;

    /**
     * Whether the input bar offers stickers (createStickerAttachment builds them).
     */
    public boolean withSticker;

    /**
     * Toolbar of the chat screen (back icon).
     */
    public ToolBarOptions toolBarOptions;

    /**
     * Results of screens opened from the chat screen, forwarded by it.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Last check before a message is sent; false = not sent.
     */
    public boolean isAllowSendMessage(IMMessage message) {
        return true;
    }

    /**
     * The attachment of a sticker message; null = not sent.
     */
    public MsgAttachment createStickerAttachment(String category, String item) {
        return null;
    }
}
