// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.session.module;

import android.app.Activity;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * The conversation a chat screen shows, shared by its panels.
 */
public class Container {

    public final Activity activity;

    public final String account;

    public final SessionTypeEnum sessionType;

    public final ModuleProxy proxy;

    /**
     * The screen's customization (stickers), may be null.
     */
    public final SessionCustomization customization;

    public Container(Activity activity, String account, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this(activity, account, sessionType, proxy, null);
    }

    public Container(Activity activity, String account, SessionTypeEnum sessionType, ModuleProxy proxy,
                     SessionCustomization customization) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
        this.customization = customization;
    }
}
