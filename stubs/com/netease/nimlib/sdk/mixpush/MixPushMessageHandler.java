// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

/**
 * App hook for vendor-push notifications (no vendor push reaches the stand-in, so it is only kept).
 */
public interface MixPushMessageHandler {

    /**
     * A vendor-push notification was tapped; payload holds its extras. Return true when handled.
     */
    boolean onNotificationClicked(Context context, Map<String, String> payload);

    /**
     * Asked to remove the vendor-push notifications of pushType. Return true when handled.
     */
    boolean cleanMixPushNotifications(int pushType);
}
