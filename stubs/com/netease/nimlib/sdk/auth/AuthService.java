// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

/**
 * Log in / log out. Got with NIMClient.getService(AuthService.class).
 */
public interface AuthService {

    /**
     * Logs in as info's account. The stand-in has no server: it accepts the token, makes the
     * account current, sets the status LOGINED, tells the online-status observers and then calls
     * back onSuccess(info).
     */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    /**
     * Ends the session: the status becomes UNLOGIN and the online-status observers are told.
     */
    void logout();
}
