/*
 * Connects the app to the IM SDK and its UI kit, and carries out the one-to-one chat rules. init
 * registers the custom attachment parser, the view holders, the listeners, the filters and the
 * shared customizations. The start methods open a chat after checking the account, and the send
 * methods add push text and turn a failed send into a local tip. Three static customizations are
 * built lazily by their getters and then reused. Before a chat opens or a message is sent, a local
 * user-tip message with subtype 97 is placed ahead of the peer's oldest message, and isContacted
 * and the recent-contact overload read that message back.
 */
package com.galrafen.you.imkit.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.wrapper.NimMessageRevokeObserver;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderSuperLike;
import com.netease.nim.uikit.impl.customization.DefaultRecentCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.galrafen.you.imkit.DemoCache;
import com.galrafen.you.imkit.config.preference.Preferences;
import com.galrafen.you.imkit.session.activity.SessionActivity;
import com.galrafen.you.imkit.session.extension.CustomAttachParser;
import com.galrafen.you.imkit.session.extension.FirstBloodAttachment;
import com.galrafen.you.imkit.session.extension.GuessAttachment;
import com.galrafen.you.imkit.session.extension.HiBySayAttachment;
import com.galrafen.you.imkit.session.extension.JumpAttachment;
import com.galrafen.you.imkit.session.extension.ShootAttachment;
import com.galrafen.you.imkit.session.extension.SnapChatAttachment;
import com.galrafen.you.imkit.session.extension.StickerAttachment;
import com.galrafen.you.imkit.session.extension.SuperLikeAttachment;
import com.galrafen.you.imkit.session.extension.UserTipAttachment;
import com.galrafen.you.imkit.session.extension.WxExchangeAttachment;
import com.galrafen.you.imkit.session.model.WxExchangeVo;
import com.galrafen.you.imkit.session.viewholder.MsgViewHolderFirstBlood;
import com.galrafen.you.imkit.session.viewholder.MsgViewHolderGuess;
import com.galrafen.you.imkit.session.viewholder.MsgViewHolderHiBySay;
import com.galrafen.you.imkit.session.viewholder.MsgViewHolderJump;
import com.galrafen.you.imkit.session.viewholder.MsgViewHolderShoot;
import com.galrafen.you.imkit.session.viewholder.MsgViewHolderSnapChat;
import com.galrafen.you.imkit.session.viewholder.MsgViewHolderSticker;
import com.galrafen.you.imkit.session.viewholder.MsgViewHolderTip;
import com.galrafen.you.imkit.session.viewholder.MsgViewHolderUserTip;
import com.galrafen.you.imkit.session.viewholder.MsgViewHolderWxExchange;
import com.galrafen.you.libs.custom.Configs;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.OnResult;
import com.galrafen.you.libs.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionHelper {

    public static final boolean USE_LOCAL_ANTISPAM = true;

    /**
     * Built by getRecentCustomization on its first call and reused after that.
     */
    private static RecentCustomization recentCustomization;

    /**
     * Built by getP2pCustomization on its first call; init passes it to the UI kit, and every
     * non-robot chat opens with it.
     */
    private static SessionCustomization p2pCustomization;

    /**
     * Built by getRobotCustomization and used only for accounts the robot provider knows.
     */
    private static SessionCustomization robotCustomization;

    /**
     * The parser is registered first, so incoming custom attachments are turned into the
     * attachment classes that registerViewHolders then maps to their view holders.
     */
    public static void init() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        registerViewHolders();
        setSessionListener();
        registerMsgForwardFilter();
        registerMsgRevokeFilter();
        registerMsgRevokeObserver();
        NimUIKit.setCommonP2PSessionCustomization(getP2pCustomization());
        NimUIKit.setRecentCustomization(getRecentCustomization());
    }

    /**
     * Opens a chat with no anchor message, so the chat opens at its latest messages rather than at
     * a particular message.
     */
    public static void startP2PSession(Context context, String account) {
        startP2PSession(context, account, null);
    }

    /**
     * 启动聊天界面
     */
    private static void startP2PSession(Context context, String account, IMMessage anchor) {
        // The account must be non-null because equals is called on it. The user's own account is
        // refused with a toast.
        if (account.equals(Preferences.getUserAccount())) {
            ToastUtil.show("不能跟自己聊天哦");
            return;
        }
        // Robot accounts go straight to the UI kit with the robot customization. They skip the
        // official-account check and the user-tip insertion that startSession performs.
        if (NimUIKit.getRobotInfoProvider().getRobotByAccount(account) != null) {
            NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, getRobotCustomization(), anchor);
        } else {
            startSession(context, account, anchor);
        }
    }

    private static void startSession(Context context, String account, IMMessage anchor) {
        // Any nonzero result from isOfficialAccount blocks the chat; only zero lets it continue.
        if (Configs.isOfficialAccount(account, false) != 0) {
            ToastUtil.show("官方账号不能聊天哦");
            return;
        }
        // Passing time 0 means addUserTip positions the tip from the oldest stored message, or
        // from its own creation time if the chat is empty.
        addUserInfoTipMessage(account, 0L);
        DemoCache.getKitOptions().checkSessionActivity(account);
        SessionActivity.start(context, account, getP2pCustomization(), anchor);
    }

    /**
     * With isSpot true, a text message uses its own content as push text and other types keep
     * their push content unchanged. With isSpot false, every message gets the same generic push
     * text.
     */
    public static void addPushContent(IMMessage message, boolean isSpot) {
        if (isSpot) {
            if (message.getMsgType() == MsgTypeEnum.text) {
                message.setPushContent(message.getContent());
            }
            return;
        } else {
            message.setPushContent("给你发送了一条新消息");
        }
    }

    /**
     * Same as the four-argument send but with no success toast text.
     */
    public static boolean sendMessage(Context activity, IMMessage message, boolean isSpot) {
        return sendMessage(activity, message, isSpot, null);
    }

    /**
     * 发送消息
     */
    public static boolean sendMessage(Context activity, final IMMessage message, boolean isSpot, String successToast) {
        // A false return means the kit options refused the send and nothing was queued. A true
        // return only means the send was submitted, not that it succeeded.
        if (!DemoCache.getKitOptions().isAllowSendMessage(activity, message.getSessionId(), false)) {
            return false;
        }
        // The tip is ensured before sending, so even a first message in a new chat has the tip
        // sorted ahead of it.
        addUserInfoTipMessage(message.getSessionId(), message.getTime());
        addPushContent(message, isSpot);
        // The false argument sends the message as a new send, not as a resend.
        NIMClient.getService(MsgService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        ToastUtil.show(successToast);
                    }

                    @Override
                    public void onFailed(int code) {
                        // On failure the message is removed from local history, and the error tip
                        // is shown and saved as a local tip message.
                        SessionHelper.sendFailed(code, message, errorTip -> ToastUtil.show(errorTip));
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // A thrown exception is treated as the generic exception response code, so
                        // it follows the same failure path.
                        SessionHelper.sendFailed(ResponseCode.RES_EXCEPTION, message, errorTip -> ToastUtil.show(errorTip));
                    }
                });
        return true;
    }

    /**
     * Creates the one-to-one customization once: an empty action list, stickers enabled and the
     * light back icon.
     */
    private static SessionCustomization getP2pCustomization() {
        if (p2pCustomization == null) {
            // 个人定制
            p2pCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                /**
                 * 判断消息发送权限
                 */
                @Override
                public boolean isAllowSendMessage(final IMMessage message) {
                    // The blacklist is checked before anti-spam, so a blacklisted peer gets the
                    // toast and the content is never scanned or rewritten.
                    List<String> blackList = NIMClient.getService(FriendService.class).getBlackList();
                    if (blackList != null && blackList.contains(message.getSessionId())) {
                        ToastUtil.show("你已将TA拉黑，可在我的-设置-黑名单中解除");
                        return false;
                    }
                    // This may rewrite the message content or flag it for server checking before
                    // it is sent.
                    return SessionHelper.checkLocalAntiSpam(message);
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }

            };

            // 定制+ 号点开后的按钮行为，
            ArrayList<BaseAction> actions = new ArrayList<>();

            // With an empty list, no extra buttons are offered behind the plus button.
            p2pCustomization.actions = actions;

            // 启用贴图表情
            p2pCustomization.withSticker = true;

            // 定制ActionBar返回按钮
            p2pCustomization.toolBarOptions = new ImToolBarOptions(false);
        }
        return p2pCustomization;
    }

    /**
     * Maps the operator from the SDK's local check to a decision. 0 sends the message unchanged, 1
     * sends it with the replaced content, 2 blocks it and 3 sends it flagged. Any other value
     * sends it unchanged.
     */
    private static boolean checkLocalAntiSpam(IMMessage message) {
        // The second argument is the replacement text used for matched words when the operator is
        // 1.
        LocalAntiSpamResult localAntiSpamResult = NIMClient.getService(MsgService.class).checkLocalAntiSpam(
                message.getContent(), "**");
        // A null result is treated as operator 0, so case 1 only reads the result when it exists.
        int operator = localAntiSpamResult == null ? 0 : localAntiSpamResult.getOperator();
        switch (operator) {
            case 0:
                return true;
            case 1:
                // 替换敏感词后发送
                message.setContent(localAntiSpamResult.getContent());
                return true;
            case 2:
                // 拦截，不允许发送
                return false;
            case 3:
                // 交给服务器反垃圾处理
                message.setClientAntiSpam(true);
                return true;
            default:
                return true;
        }
    }

    /**
     * Used for robot chats; its sticker factory returns null instead of building a
     * StickerAttachment.
     */
    private static SessionCustomization getRobotCustomization() {
        if (robotCustomization == null) {
            robotCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);

                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return null;
                }
            };
        }
        return robotCustomization;
    }

    /**
     * Gives the recent-contact list a short summary for custom messages. Super-like and greeting
     * attachments show their own text when they have it, and a jump attachment without data shows
     * an empty string. Other custom attachments, and all non-custom messages, use the default
     * summary.
     */
    private static RecentCustomization getRecentCustomization() {
        // 最近联系人列表定制
        if (recentCustomization == null) {
            recentCustomization = new DefaultRecentCustomization() {
                @Override
                public String getDefaultDigest(RecentContact recent) {
                    // Only custom messages are examined here; for example, a plain text message
                    // goes straight to super.getDefaultDigest.
                    if (recent.getMsgType() == MsgTypeEnum.custom) {
                        if (recent.getAttachment() instanceof WxExchangeAttachment) {
                            return "[交换微信]";
                        }
                        if (recent.getAttachment() instanceof UserTipAttachment) {
                            return "[用户卡片]";
                        }
                        if (recent.getAttachment() instanceof StickerAttachment) {
                            return "[表情]";
                        }
                        if (recent.getAttachment() instanceof SuperLikeAttachment) {
                            SuperLikeAttachment attachment = (SuperLikeAttachment) recent.getAttachment();
                            // The attachment's own content wins when it is non-empty; otherwise
                            // the fixed label is used.
                            if (!TextUtils.isEmpty(attachment.getContent())) {
                                return attachment.getContent();
                            }
                            return "[超级喜欢你]";
                        } else if (recent.getAttachment() instanceof FirstBloodAttachment) {
                            return "[破冰问答]";
                        } else if (recent.getAttachment() instanceof HiBySayAttachment) {
                            HiBySayAttachment attachment = (HiBySayAttachment) recent.getAttachment();
                            // Only the data object is checked for null, so its content is returned
                            // as it is, even if that content is null or empty.
                            if (attachment.getData() != null) {
                                return attachment.getData().getContent();
                            }
                            return "[打招呼消息]";
                        } else if (recent.getAttachment() instanceof JumpAttachment) {
                            JumpAttachment attachment = (JumpAttachment) recent.getAttachment();
                            if (attachment.getData() == null) {
                                return "";
                            }
                            return attachment.getData().getContent();
                        } else if (recent.getAttachment() instanceof ShootAttachment) {
                            return "[拍一拍]";
                        }
                    }
                    return super.getDefaultDigest(recent);
                }
            };
        }
        return recentCustomization;
    }

    /**
     * Maps each custom attachment class to the view holder that draws it. The tip holder draws tip
     * messages, such as those saved by sendFailed.
     */
    private static void registerViewHolders() {
        NimUIKit.registerMsgItemViewHolder(ShootAttachment.class, MsgViewHolderShoot.class);
        NimUIKit.registerMsgItemViewHolder(UserTipAttachment.class, MsgViewHolderUserTip.class);
        NimUIKit.registerMsgItemViewHolder(WxExchangeAttachment.class, MsgViewHolderWxExchange.class);
        NimUIKit.registerMsgItemViewHolder(SuperLikeAttachment.class, MsgViewHolderSuperLike.class);
        NimUIKit.registerMsgItemViewHolder(FirstBloodAttachment.class, MsgViewHolderFirstBlood.class);
        NimUIKit.registerMsgItemViewHolder(HiBySayAttachment.class, MsgViewHolderHiBySay.class);
        NimUIKit.registerMsgItemViewHolder(JumpAttachment.class, MsgViewHolderJump.class);
        NimUIKit.registerMsgItemViewHolder(GuessAttachment.class, MsgViewHolderGuess.class);
        NimUIKit.registerMsgItemViewHolder(StickerAttachment.class, MsgViewHolderSticker.class);
        NimUIKit.registerMsgItemViewHolder(SnapChatAttachment.class, MsgViewHolderSnapChat.class);

        // 注册自定义消息提醒
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);
    }

    private static void setSessionListener() {
        // Avatar taps open the home page for the message's session id. The long-press and
        // ack-click callbacks do nothing.
        NimUIKit.setSessionListener(new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                // 点击对方头像
                DemoCache.getKitOptions().home(message.getSessionId());
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {

            }

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) {
            }
        });
    }

    private static void registerMsgForwardFilter() {
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {

            @Override
            public boolean shouldIgnore(IMMessage message) {
                // The filter answers true for every message, whatever its type or session.
                return true;
            }
        });
    }

    private static void registerMsgRevokeFilter() {
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {

            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Only messages whose session id equals the current user's own account are
                // ignored. The stored account must be non-null because equals is called on it.
                return Preferences.getUserAccount().equals(message.getSessionId());
            }
        });
    }

    /**
     * 消息撤回观察者
     */
    private static void registerMsgRevokeObserver() {
        // The true argument registers the observer; passing false to this SDK call would
        // unregister it.
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(new NimMessageRevokeObserver(), true);
    }

    /**
     * 发送自定义通知
     */
    public static void sendCustomNotification(String sessionId, String content) {
        // Builds a one-to-one notification that reaches only online users, sends no push and adds
        // no unread count. It is sent without a callback, so its result is not checked.
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent(content);
        // 设置该消息为只发给在线用户
        notification.setSendToOnlineUserOnly(true);
        // 不推送，不计入未读数
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = false;
        config.enableUnreadCount = false;
        notification.setConfig(config);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    public static boolean isSystemAccount(String account) {
        return Configs.isSystemAccount(account);
    }

    /**
     * Adds the user tip for a recent contact unless one of these holds: the contact is null, its
     * latest attachment is already a user tip, it is a system account, or a subtype-97 custom
     * message already exists. The contact's time is used as the fallback position.
     */
    public static void addUserInfoTipMessage(RecentContact recentContact) {
        if (recentContact == null) {
            return;
        }
        if (recentContact.getAttachment() instanceof UserTipAttachment) {
            return;
        }

        String account = recentContact.getContactId();
        if (isSystemAccount(account)) {
            return;
        }

        // An empty message at time 0 serves only as the query anchor for this peer's one-to-one
        // session.
        IMMessage anchor = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0);
        // A limit of 1 is enough, because the query only needs to know whether any subtype-97
        // custom message exists. This is a blocking call that runs on the caller's thread.
        List<IMMessage> ret = NIMClient.getService(MsgService.class).queryMessageListBySubtypeBlock(MsgTypeEnum.custom, anchor, 1, 97);
        if (ret != null && ret.size() > 0) {
            return;
        }

        addUserTip(account, recentContact.getTime());
    }

    /**
     * Same checks as the RecentContact overload, plus a guard for empty accounts. This overload
     * does not look at the latest attachment.
     */
    private static void addUserInfoTipMessage(String account, long time) {
        if (TextUtils.isEmpty(account)) {
            return;
        }

        if (isSystemAccount(account)) {
            return;
        }

        IMMessage anchor = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0);
        List<IMMessage> ret = NIMClient.getService(MsgService.class).queryMessageListBySubtypeBlock(MsgTypeEnum.custom, anchor, 1, 97);
        if (ret != null && ret.size() > 0) {
            return;
        }

        addUserTip(account, time);
    }

    /**
     * Builds a read, incoming custom message from the peer with subtype 97 that does not count
     * toward unread messages. It is saved only locally, without notifying observers.
     */
    private static void addUserTip(String account, long time) {
        UserTipAttachment attachment = new UserTipAttachment();
        IMMessage message = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, "", attachment);
        message.setSubtype(97);
        message.setStatus(MsgStatusEnum.read);
        message.setFromAccount(account);
        message.setDirect(MsgDirectionEnum.In);
        // 不计入未读数
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        message.setConfig(config);

        // 保存到本地，时间排在会话最早一条消息之前
        IMMessage anchor = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0);
        // Querying newer messages from an anchor at time 0 with limit 1 returns the session's
        // oldest message. When that message exists, its time replaces the time that was passed in.
        List<IMMessage> ret = NIMClient.getService(MsgService.class).queryMessageListExBlock(anchor, QueryDirectionEnum.QUERY_NEW, 1, true);
        if (ret != null && ret.size() > 0) {
            time = ret.get(0).getTime();
        }
        // The tip is saved 10 seconds before its reference time. For example, if the oldest
        // message is at 1,000,000 ms, the tip is saved at 990,000 ms. If the chat is empty and
        // time is 0, the tip's own creation time is used instead.
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(message, false, (time > 0 ? time : message.getTime()) - 10000L);
    }

    /**
     * Loads all custom messages before now, with no practical limit. Any user-tip message whose
     * subtype is not 97 is rewritten, so the subtype queries elsewhere can find it.
     */
    public static void updateUserTipSubType() {
        NIMClient.getService(MsgService.class).queryMessageListByType(MsgTypeEnum.custom, System.currentTimeMillis(), Integer.MAX_VALUE).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                if (param != null && param.size() > 0) {
                    for (IMMessage message : param) {
                        if (message.getAttachment() instanceof UserTipAttachment) {
                            if (message.getSubtype() != 97) {
                                // 找到
                                message.setSubtype(97);
                                // The stored copy is deleted and then saved again at its original
                                // time, so the tip keeps its place in the chat with its new
                                // subtype.
                                NIMClient.getService(MsgService.class).deleteChattingHistory(message);
                                NIMClient.getService(MsgService.class).saveMessageToLocalEx(message, false, message.getTime());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * Sends nothing when the user's stored value under "wx" is empty. The outgoing value object
     * uses type 1, and the remote extension under key "unknown" carries a fixed notice text.
     */
    public static void sendExchangeWx(String account, boolean show) {
        String wx = UserHolder.get().getValue("wx", "");
        if (TextUtils.isEmpty(wx)) {
            return;
        }
        WxExchangeVo vo = new WxExchangeVo();
        vo.setWx(wx);
        vo.setType(1);
        WxExchangeAttachment attachment = new WxExchangeAttachment(vo);
        IMMessage message = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, "交换微信消息", attachment);
        Map<String, Object> map = new HashMap<>();
        map.put("unknown", "刚刚有人向你发送了交换微信申请，升级版本后立即查看Ta的微信号");
        message.setRemoteExtension(map);
        // With show set, the message is sent and added to the open message list only after the
        // send succeeds. Otherwise it is saved locally as already sent, with observers notified,
        // and never goes out.
        if (show) {
            NIMClient.getService(MsgService.class).sendMessage(message, false)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            MessageListPanelHelper.getInstance().notifyAddMessage(message);
                        }

                        @Override
                        public void onFailed(int code) {
                            SessionHelper.sendFailed(code, message, errorTip -> ToastUtil.show(errorTip));
                        }

                        @Override
                        public void onException(Throwable exception) {
                            SessionHelper.sendFailed(ResponseCode.RES_EXCEPTION, message, errorTip -> ToastUtil.show(errorTip));
                        }
                    });
        } else {
            message.setStatus(MsgStatusEnum.success);
            NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
        }
    }

    /**
     * Sends the caller's value object as it is, with the same extension text as sendExchangeWx. It
     * is sent without a callback, so failures are not turned into tips.
     */
    public static void resultExchangeWx(String account, WxExchangeVo vo) {
        WxExchangeAttachment attachment = new WxExchangeAttachment(vo);
        IMMessage message = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, "交换微信消息", attachment);
        Map<String, Object> map = new HashMap<>();
        map.put("unknown", "刚刚有人向你发送了交换微信申请，升级版本后立即查看Ta的微信号");
        message.setRemoteExtension(map);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * Looks at up to the two oldest messages. An empty chat returns false, and so does a chat
     * whose only message is the user tip. A tip plus any other message, or a single non-tip
     * message, returns true.
     */
    public static boolean isContacted(String account) {
        IMMessage anchor = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0);
        List<IMMessage> messages = NIMClient.getService(MsgService.class)
                .queryMessageListExBlock(anchor,
                        QueryDirectionEnum.QUERY_NEW, 2, true);
        if (messages != null && messages.size() > 0) {
            if (messages.size() == 1) {
                if (messages.get(0).getAttachment() instanceof UserTipAttachment) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The error tip is looked up before the failed message is deleted from local history. The
     * callback is always called and must be non-null, even when the tip is empty.
     */
    public static void sendFailed(int code, IMMessage message, OnResult<String> callback) {
        String errorTip = DemoCache.getKitOptions().getErrorTip(code);
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
        callback.onResult(errorTip);
        // Only a non-empty tip is saved, as a local tip message marked successful that does not
        // count toward unread messages. Observers are notified, so it appears in the chat.
        if (!TextUtils.isEmpty(errorTip)) {
            IMMessage message1 = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType());
            message1.setContent(errorTip);
            message1.setStatus(MsgStatusEnum.success);
            // 保存到本地。
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            message1.setConfig(config);
            NIMClient.getService(MsgService.class).saveMessageToLocal(message1, true);
        }
    }
}
