// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * What the chat panels ask of their screen (MessageFragment).
 */
public interface ModuleProxy {

    /**
     * Sends through the screen's checks; false = refused.
     */
    boolean sendMessage(IMMessage msg);

    /**
     * The input bar opened (keyboard or "+" panel): the list scrolls to its end.
     */
    void onInputPanelExpand();
}
