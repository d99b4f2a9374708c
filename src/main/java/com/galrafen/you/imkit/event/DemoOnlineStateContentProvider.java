/*
 * Online-state text for the UI kit: getSimpleDisplay returns null for every account.
 */
package com.galrafen.you.imkit.event;

import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;

/**
 * 在线状态文案：app 不订阅多端在线状态，标题下不显示状态。
 */
public class DemoOnlineStateContentProvider implements OnlineStateContentProvider {

    @Override
    public String getSimpleDisplay(String account) {
        return null;
    }
}
