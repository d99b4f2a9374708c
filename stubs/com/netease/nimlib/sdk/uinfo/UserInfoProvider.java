// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * App-supplied user profiles (SDKOptions.userInfoProvider), e.g. for notification texts.
 */
public interface UserInfoProvider {
    UserInfo getUserInfo(String account);
}
