// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * true = a revoke of this message is not turned into a tip (NimMessageRevokeObserver).
 */
public interface MsgRevokeFilter {

    boolean shouldIgnore(IMMessage message);
}
