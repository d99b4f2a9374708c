// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

/**
 * Online-status events. Got with NIMClient.getService(AuthServiceObserver.class).
 */
public interface AuthServiceObserver {

    /**
     * register true adds the observer, false removes the same instance.
     */
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
