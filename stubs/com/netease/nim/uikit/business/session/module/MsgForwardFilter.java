// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * true = the message may not be forwarded (the stand-in's message menu has no forwarding).
 */
public interface MsgForwardFilter {

    boolean shouldIgnore(IMMessage message);
}
