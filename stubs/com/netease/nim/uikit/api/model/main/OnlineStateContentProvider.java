// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.api.model.main;

/**
 * The app's online-state text of a user (e.g. "在线"); the chat screen shows it under the title
 * when it is not empty.
 */
public interface OnlineStateContentProvider {

    String getSimpleDisplay(String account);
}
