// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.api.model.main;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The app's push text for messages the chat screen sends. Asked only for messages that have no
 * push content yet; null = leave it unset.
 */
public interface CustomPushContentProvider {

    String getPushContent(IMMessage message);
}
