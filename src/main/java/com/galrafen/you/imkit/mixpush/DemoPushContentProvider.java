package com.galrafen.you.imkit.mixpush;

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 推送文案：会话里发出的消息在发送前已由 SessionHelper.addPushContent 设好，这里不再另加，
 * 返回 null 保持 SDK 默认文案。
 */
public class DemoPushContentProvider implements CustomPushContentProvider {

    @Override
    public String getPushContent(IMMessage message) {
        return null;
    }
}
