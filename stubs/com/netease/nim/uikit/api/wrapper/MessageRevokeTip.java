// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.api.wrapper;

import android.text.TextUtils;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Text of the tip that replaces a revoked message.
 */
public class MessageRevokeTip {

    /**
     * "你撤回了一条消息" when the revoker (or, without one, the sender) is the logged-in account,
     * else "NAME撤回了一条消息" with the user-info name.
     */
    public static String getRevokeTipContent(IMMessage item, String revokeAccount) {
        String account = TextUtils.isEmpty(revokeAccount) ? item.getFromAccount() : revokeAccount;
        if (account != null && account.equals(NimUIKitImpl.getAccount())) {
            return "你撤回了一条消息";
        }
        return NimUIKitImpl.getUserName(account) + "撤回了一条消息";
    }
}
