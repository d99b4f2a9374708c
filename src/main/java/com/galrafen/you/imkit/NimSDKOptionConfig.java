/*
 * Builds the SDKOptions handed to NIMClient.init. It reads the app key, cache folder name,
 * mix-push config and notification settings from the kit options held in DemoCache, so DemoCache
 * must have its context and options set before getSDKOptions runs. Notification settings start
 * from app defaults, are merged with any user-saved config, and the result is written back to
 * UserPreferences. getAppCacheDir resolves the storage root shared by the SDK and UIKit. It falls
 * back from the external cache directory to a package-named folder on external storage.
 */
package com.galrafen.you.imkit;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.wrapper.MessageRevokeTip;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.NotificationFoldStyle;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.galrafen.you.imkit.config.preference.UserPreferences;

import java.io.IOException;

public class NimSDKOptionConfig {

    /**
     * Each call builds a fresh options object. As a side effect, it also rewrites the saved
     * notification config through initStatusBarNotificationConfig.
     */
    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();

        options.disableAwake = true;
        // appKey comes from the subclass-supplied IMKitOptions via DemoCache.
        options.appKey = DemoCache.getKitOptions().appKey();

        // 配置通知栏消息提醒
        initStatusBarNotificationConfig(options);

        // 配置保存图片，文件，log等数据的目录
        options.sdkStorageRootPath = getAppCacheDir(context) + "/" + DemoCache.getKitOptions().cacheDir();

        // 配置是否需要预下载附件缩略图。
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小。表示向服务器请求缩略图文件的大小
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();

        // 用户信息提供者。
        options.userInfoProvider = new NimUserInfoProvider(DemoCache.getContext());

        // 定制通知栏提醒文案（优先级高于 CustomPushContentProvider）。如果开发者没有自定义，则使用默认文案。
        options.messageNotifierCustomization = messageNotifierCustomization;

        // 开启会话已读回执
        options.sessionReadAck = true;

        // 是否展示gif动态贴图表情消息
        options.animatedImageThumbnailEnabled = true;

        // 是否异步初始化SDK
        options.asyncInitSDK = true;

        // 减少IM复杂度开关
        options.reducedIM = false;

        // 是否检查manifest配置
        options.checkManifestConfig = false;

        // 是否启用群组消息已读功能
        options.enableTeamMsgAck = true;

        // 计入撤回消息未读数
        options.shouldConsiderRevokedMessageUnreadCount = true;

        //混合推送支持
        options.mixPushConfig = DemoCache.getKitOptions().mixPushConfig();

        return options;
    }

    /**
     * One shared static instance. Returning null from the first two methods leaves the SDK's
     * default text in place, while revoke tips are built by UIKit's MessageRevokeTip.
     */
    private static MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {

        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        @Override
        public String makeRevokeMsgTip(String revokeAccountId, IMMessage item) {
            return MessageRevokeTip.getRevokeTipContent(item, revokeAccountId);
        }
    };

    /**
     * 获取应用缓存根目录
     *
     * @param context
     */
    public static String getAppCacheDir(Context context) {
        // Starting at null lets both an absent external cache and an IOException from
        // getCanonicalPath fall through to the fallback below.
        String storageRootPath = null;
        try {
            // getExternalCacheDir returns null when shared storage is not available, so it is
            // checked before resolving the path.
            if (context.getExternalCacheDir() != null) {
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
        }

        // 外部缓存目录不可用时，使用外部存储下以包名命名的目录
        if (TextUtils.isEmpty(storageRootPath)) {
            // For a package named a.b, the result is the external storage root followed by /a.b.
            // This branch uses DemoCache's context, not the context argument.
            storageRootPath = Environment.getExternalStorageDirectory() + "/" + DemoCache.getContext().getPackageName();
        }

        return storageRootPath;
    }

    // 配置通知栏消息提醒方案（如何区分前后台、标题的文案、提示音等等）
    private static void initStatusBarNotificationConfig(SDKOptions options) {
        // load 用户的 StatusBarNotificationConfig 设置项
        StatusBarNotificationConfig config = loadStatusBarNotificationConfig();
        // When a saved config exists, it wins, except that entrance activity, folding and color
        // are copied from the current defaults. This way, changes to those kit options still take
        // effect.
        StatusBarNotificationConfig userConfig = UserPreferences.getStatusConfig();
        // if userConfig is null, config take effect; if userConfig is not null, userConfig replace config completely
        if (userConfig != null) {
            userConfig.notificationEntrance = config.notificationEntrance;
            userConfig.notificationFolded = config.notificationFolded;
            userConfig.notificationColor = config.notificationColor;
            config = userConfig;
        }
        // The merged config is saved back, so the next start reads it as the user config.
        UserPreferences.setStatusConfig(config);
        options.statusBarNotificationConfig = config;
    }

    // 这里开发者可以自定义该应用初始的 StatusBarNotificationConfig
    private static StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // 点击通知需要跳转到的界面
        config.notificationEntrance = DemoCache.getKitOptions().entranceActivity();
        config.notificationSmallIconId = DemoCache.getKitOptions().smallIconId();
        // The color comes from UIKit's resources through DemoCache's context rather than a
        // parameter.
        config.notificationColor = DemoCache.getContext().getResources().getColor(R.color.sy_w_main);
        config.notificationSound = DemoCache.getKitOptions().notificationSound();

        // 通知栏消息折叠显示
        config.notificationFolded = true;
        // 所有消息折叠为一条通知
        config.notificationFoldStyle = NotificationFoldStyle.ALL;
        // 免打扰模式下开启通知提醒
        config.downTimeEnableNotification = true;
        // 呼吸灯（亮屏下无效）
        config.ledARGB = Color.GREEN;
        // The LED blinks 1000 ms on and 1500 ms off, a 2500 ms cycle.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        // 设置状态栏下方程序图标的角标显示
        config.showBadge = true;
        // DemoCache receives this default object, while the SDK may receive the merged user config
        // chosen in initStatusBarNotificationConfig.
        DemoCache.setNotificationConfig(config);
        return config;
    }

}
