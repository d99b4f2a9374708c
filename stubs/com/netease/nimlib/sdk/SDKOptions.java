// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 * Options given to NIMClient.init. The stand-in keeps them; it has no server, so most of them have
 * no effect (the status-bar notification config, user info provider and notifier customization do).
 */
public class SDKOptions {

    public String appKey;

    public boolean disableAwake;

    public StatusBarNotificationConfig statusBarNotificationConfig;

    public String sdkStorageRootPath;

    public boolean preloadAttach = true;

    public int thumbnailSize;

    public UserInfoProvider userInfoProvider;

    public MessageNotifierCustomization messageNotifierCustomization;

    public boolean sessionReadAck;

    public boolean animatedImageThumbnailEnabled;

    public boolean asyncInitSDK;

    public boolean reducedIM;

    public boolean checkManifestConfig;

    public boolean enableTeamMsgAck;

    public boolean shouldConsiderRevokedMessageUnreadCount;

    public MixPushConfig mixPushConfig;
}
