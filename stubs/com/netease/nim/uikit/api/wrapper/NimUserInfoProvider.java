// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.api.wrapper;

import android.content.Context;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Gives the SDK (notifications) the users of the app's IUserInfoProvider set in NimUIKit.init.
 */
public class NimUserInfoProvider implements UserInfoProvider {

    private final Context context;

    public NimUserInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public UserInfo getUserInfo(String account) {
        if (NimUIKitImpl.getUserInfoProvider() == null) {
            return null;
        }
        return NimUIKitImpl.getUserInfoProvider().getUserInfo(account);
    }
}
