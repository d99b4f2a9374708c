/*
 * Handles vendor-push clicks by opening the entrance activity named in DemoCache's kit options,
 * and leaves cleanup to the SDK.
 */
package com.galrafen.you.imkit.mixpush;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.galrafen.you.imkit.DemoCache;

import java.util.Map;

/**
 * 厂商推送通知的点击处理：和云信通知栏一样打开通知入口界面。
 */
public class DemoMixPushMessageHandler implements MixPushMessageHandler {

    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> payload) {
        // DemoCache.setKitOptions must have run first; the payload is not read.
        Intent intent = new Intent(context, DemoCache.getKitOptions().entranceActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        // true tells the SDK that the click is handled.
        return true;
    }

    @Override
    public boolean cleanMixPushNotifications(int pushType) {
        // 交给 SDK 默认清理
        return false;
    }
}
