// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.api.model.contact;

/**
 * The app's friend relations for the kit; the app passes none (null) to NimUIKit.init.
 */
public interface ContactProvider {
}
