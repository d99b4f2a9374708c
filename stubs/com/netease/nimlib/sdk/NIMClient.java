// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.standin.NimCore;

/**
 * Entry point of the IM SDK. The stand-in has no server (see NimStandIn for messages from other
 * users): state lives in memory for the running app.
 */
public class NIMClient {

    /**
     * Starts the SDK with an empty state. With info (saved credentials) the account is logged in
     * at once (status LOGINED); with null the app logs in later through AuthService.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimCore.init(info);
        NimCore.get().setOptions(context, options);
    }

    /**
     * The service of that interface: MsgService, MsgServiceObserve, AuthService,
     * AuthServiceObserver, FriendService, UserServiceObserve.
     */
    public static <T> T getService(Class<T> clazz) {
        NimCore core = NimCore.get();
        if (clazz.isInstance(core)) {
            return clazz.cast(core);
        }
        throw new IllegalArgumentException("no such service: " + clazz.getName());
    }

    /**
     * Switches status-bar notifications of new messages (see SDKOptions.statusBarNotificationConfig).
     */
    public static void toggleNotification(boolean on) {
        NimCore.get().toggleNotification(on);
    }

    public static StatusCode getStatus() {
        return NimCore.get().getStatus();
    }
}
