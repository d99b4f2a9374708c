// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.uinfo.model;

/**
 * A user's name and avatar.
 */
public interface UserInfo {
    String getAccount();

    String getName();

    /** avatar url */
    String getAvatar();
}
