/*
 * Declares the values and callbacks a host app supplies to the chat kit, from resource ids, keys
 * and paths to navigation hooks. Every member is abstract, so an implementation must provide all
 * of them.
 */
package com.galrafen.you.imkit.extras;

import android.content.Context;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;

import java.util.List;

public interface IMKitOptions {
    int smallIconId();

    String appKey();

    String cacheDir();

    MixPushConfig mixPushConfig();

    /**
     * 是否显示头像
     */
    boolean showHead(ImageView headImg, String account, int sex);

    void otherClientLogin(String message);

    /**
     * 是否允许发送消息
     */
    boolean isAllowSendMessage(Context context, String account, boolean hasSentMsg);

    String appName();

    String notificationSound();

    /**
     * The wildcard bound means only AppCompatActivity subclasses can be returned.
     */
    Class<? extends AppCompatActivity> entranceActivity();

    String getErrorTip(int responseCode);

    void jumpSayDetail(int chatroomId);

    void jumpFriendTest(String quizId, boolean targetHasQuiz);

    void checkSessionActivity(String account);

    void vipTry();

    void previewImage(List<String> urls, int index);

    void topClickClockWx();

    void jumpSafeTip();

    void jumpUrl(String url);

    String canExchangeWx(Context context);

    void exchangeWx(Context context, String targetUid);

    void more(String targetUid);

    void home(String targetUid);
}
