/*
 * Process-wide singleton that wraps NIM UIKit login and logout and keeps the credentials saved for
 * auto-login in step with them. login hashes the password with MD5 and sends the hash as the login
 * token. Only on success does it record the account in DemoCache, persist the account and the
 * unhashed password through Preferences, and then forward the result to the caller. logout undoes
 * this by logging out of UIKit and the auth service, clearing DemoCache and blanking the saved
 * token.
 */
package com.galrafen.you.imkit;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.galrafen.you.imkit.config.preference.Preferences;
import com.galrafen.you.libs.utils.md5.MD5;

public class IMKit {

    /**
     * Created lazily in get() with double-checked locking on the class object.
     */
    private static IMKit intance;
    /**
     * No method here uses this flag for its own logic; it is only exposed through the accessor
     * pair below.
     */
    private boolean hasRequest = false;

    public static IMKit get() {
        if (intance == null) {
            synchronized (IMKit.class) {
                if (intance == null) {
                    intance = new IMKit();
                }
            }
        }
        return intance;
    }

    public void login(final String account, String password, final RequestCallback<LoginInfo> callback) {
        // The unhashed password is kept before the parameter is overwritten because it is what
        // gets saved. IMKitApplication.getLoginInfo hashes it again at startup, so the same MD5
        // value reaches the server both times.
        final String token = password;
        password = MD5.getStringMD5(password);
        NimUIKit.login(new LoginInfo(account, password), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo o) {
                // Saving happens only here, so a failed or thrown login leaves the previously
                // saved account and token untouched.
                DemoCache.setAccount(account);
                // 保存账号，下次启动自动登录
                Preferences.saveUserAccount(account);
                Preferences.saveUserToken(token);
                // callback may be null, so each branch checks before forwarding.
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }

            @Override
            public void onFailed(int i) {
                if (callback != null) {
                    callback.onFailed(i);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (callback != null) {
                    callback.onException(throwable);
                }
            }
        });
    }

    public void logout() {
        NimUIKit.logout();
        NIMClient.getService(AuthService.class).logout();
        DemoCache.clear();
        // Only the token is blanked and the account stays saved; getLoginInfo returns null when
        // either is empty, so auto-login stops after logout.
        Preferences.saveUserToken("");
    }

    public boolean isHasRequest() {
        return hasRequest;
    }

    public void setHasRequest(boolean hasRequest) {
        this.hasRequest = hasRequest;
    }

    public void clearAllUnreadCount() {
        NIMClient.getService(MsgService.class).clearAllUnreadCount();
    }
}
