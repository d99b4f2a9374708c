/*
 * Abstract Application base that boots the NIM SDK and UIKit; a subclass supplies the kit options
 * and user info provider and calls initIMKit. initIMKit fills DemoCache with the context and
 * options first, because NimSDKOptionConfig.getSDKOptions reads both while building the SDK
 * options. NIMClient.init runs in every process, optionally with saved credentials for auto-login.
 * Push, attachment parsing, pinyin, UIKit and notification setup run only in the main process. The
 * last step gives each process its own WebView data directory on Android 9 and later.
 */
package com.galrafen.you.imkit;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.support.common.ActivityMgr;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.contact.core.query.PinYin;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.galrafen.you.imkit.common.util.crash.AppCrashHandler;
import com.galrafen.you.imkit.config.preference.Preferences;
import com.galrafen.you.imkit.event.DemoOnlineStateContentProvider;
import com.galrafen.you.imkit.extras.IMKitOptions;
import com.galrafen.you.imkit.mixpush.DemoMixPushMessageHandler;
import com.galrafen.you.imkit.mixpush.DemoPushContentProvider;
import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.imkit.session.extension.CustomAttachParser;
import com.galrafen.you.libs.utils.md5.MD5;

/**
 * 初始化网易云信IMKit第三方SDK
 */
public abstract class IMKitApplication extends Application {

    /**
     * Read once by initIMKit and stored in DemoCache. Its appKey, cacheDir, mixPushConfig and
     * notification fields then feed the SDK options.
     */
    protected abstract IMKitOptions getIMKitOptions();

    /**
     * Passed to NimUIKit.init, which runs only in the main process.
     */
    protected abstract IUserInfoProvider getUserInfoProvider();

    /**
     * When openInnerActivity is true, no LoginInfo is passed, so the SDK starts without auto-login
     * even if credentials are saved.
     */
    protected void initIMKit(boolean openInnerActivity) {
        // This must precede the SDK options build below, which calls DemoCache.getContext() for
        // the user info provider, the notification color and the cache directory fallback.
        DemoCache.setContext(this);

        // 设置配置
        DemoCache.setKitOptions(getIMKitOptions());

        // 2.初始化NIMSDK
        NIMClient.init(this, openInnerActivity ?null :getLoginInfo(), NimSDKOptionConfig.getSDKOptions(this));

        // The crash handler is set up before the main-process check, so it is installed in every
        // process.
        AppCrashHandler.getInstance(this);

        // 以下逻辑只在主进程初始化时执行
        if (NIMUtil.isMainProcess(this)) {
            ActivityMgr.INST.init(this);
            HeytapPushManager.init(this, true);//oppo的初始化
            // 注册自定义消息附件解析器
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
            // 注册混合推送回调
            NIMPushClient.registerMixPushMessageHandler(new DemoMixPushMessageHandler());

            // init pinyin
            PinYin.init(this);
            PinYin.validate();

            // 初始化UIKit模块
            initUIKit();

            // 开启通知栏消息提醒
            NIMClient.toggleNotification(true);

            // 初始化消息提醒
            NIMInitManager.getInstance().init(true);

        }

        // 解决 9.0 webview 问题：每个进程使用独立的数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // This must run before any WebView is created in this process. The process name keeps
            // each process's data directory distinct.
            WebView.setDataDirectorySuffix(Application.getProcessName());
        }
    }

    /**
     * 读取已保存的账号信息，用于自动登录
     */
    private LoginInfo getLoginInfo() {
        // Both values come from what IMKit.login saved on success and IMKit.logout partly cleared.
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            // Only the cached account is lowercased; the LoginInfo keeps the stored case.
            DemoCache.setAccount(account.toLowerCase());
            // The saved token is the plain password from IMKit.login, so hashing it here
            // reproduces the token that login sent.
            token = MD5.getStringMD5(token);
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * 初始化UIKit模块
     */
    private void initUIKit() {
        // 初始化
        NimUIKit.init(this, buildUIKitOptions(), getUserInfoProvider(), null);

        // IM 会话窗口的定制初始化。
        SessionHelper.init();

        // 添加自定义推送文案
        NimUIKit.setCustomPushContentProvider(new DemoPushContentProvider());

        // 设置在线状态多端接入文案
        NimUIKit.setOnlineStateContentProvider(new DemoOnlineStateContentProvider());
    }

    /**
     * The UIKit cache sits under the same root as the SDK storage but in its own folder. For
     * example, root R gives R/app for UIKit and R/ followed by the kit's cacheDir for the SDK.
     */
    private UIKitOptions buildUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // 设置app图片/音频/日志等缓存目录
        options.appCacheDir = getMyCacheDir() + "/app";

        // Message bubble backgrounds are selectors from UIKit's resources.
        options.messageLeftBackground = R.drawable.im_message_item_left_selector;
        options.messageRightBackground = R.drawable.im_message_item_right_selector;
        // 设置是否更新本地好友列表
        options.buildNimUserCache = false;

        return options;
    }

    /**
     * Delegates to NimSDKOptionConfig so that UIKit and the SDK resolve the same root directory.
     */
    public String getMyCacheDir() {
        return NimSDKOptionConfig.getAppCacheDir(this);
    }


}
