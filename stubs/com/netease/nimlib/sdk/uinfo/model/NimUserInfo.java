// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.uinfo.model;

/**
 * User profile kept by the IM service.
 */
public interface NimUserInfo extends UserInfo {
}
