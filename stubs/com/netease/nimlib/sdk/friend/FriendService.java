// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.friend;

import java.util.List;

/**
 * Friend relations. Got with NIMClient.getService(FriendService.class).
 */
public interface FriendService {

    /**
     * Accounts on the IM blacklist of the current account (the stand-in keeps none: empty list).
     */
    List<String> getBlackList();
}
