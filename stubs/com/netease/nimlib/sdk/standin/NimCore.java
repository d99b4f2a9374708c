// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.standin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state of the stand-in IM client and every service NIMClient.getService hands out. There is
 * no server: each account's messages and recent contacts live in memory for the running app.
 * All state changes are synchronized; observers and callbacks are posted to the main thread.
 */
public class NimCore implements MsgService, MsgServiceObserve, AuthService, AuthServiceObserver,
        FriendService, UserServiceObserve {

    private static NimCore instance = new NimCore();

    public static NimCore get() {
        return instance;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The messages and recent contacts of one account. */
    private static class Store {
        /** conversation key -> messages, oldest first */
        final Map<String, List<MessageImpl>> sessions = new HashMap<>();
        /** conversation key -> recent contact */
        final Map<String, RecentContactImpl> recents = new LinkedHashMap<>();
        final List<String> blackList = new ArrayList<>();
    }

    private static final Comparator<MessageImpl> ORDER = new Comparator<MessageImpl>() {
        @Override
        public int compare(MessageImpl o1, MessageImpl o2) {
            if (o1.time != o2.time) {
                return o1.time < o2.time ? -1 : 1;
            }
            return Long.compare(o1.seq, o2.seq);
        }
    };

    private final Map<String, Store> stores = new HashMap<>();
    private String account;
    private StatusCode status = StatusCode.UNLOGIN;
    private String chattingKey;
    /** NimStandIn.failNextSend: the code the next send fails with, 0 = none */
    private int failNextSend;
    private MsgAttachmentParser parser;
    private long seq;
    private Context context;
    private SDKOptions options;
    /** NIMClient.toggleNotification */
    private boolean notification;

    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> msgStatusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<RecentContact>> recentDeletedObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<RevokeMsgNotification>> revokeObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<StatusCode>> onlineObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<NimUserInfo>>> userInfoObservers = new CopyOnWriteArrayList<>();

    // ---------------------------------------------------------------- client

    /**
     * NIMClient.init: a new start of the client. What each account holds (its messages and recent
     * contacts, as the device database and the server would keep them) stays; observers, status,
     * parser and chatting account start empty. Logs in with info when given.
     */
    public static void init(LoginInfo info) {
        NimCore old = instance;
        instance = new NimCore();
        instance.stores.putAll(old.stores);
        instance.seq = old.seq;
        if (info != null) {
            instance.login(info);
        }
    }

    public synchronized StatusCode getStatus() {
        return status;
    }

    /** The logged-in account, or null. */
    public synchronized String getAccount() {
        return account;
    }

    private Store store() {
        return store(account);
    }

    /** The store of an account (of the logged-in one, or of a peer a message goes to). */
    private Store store(String owner) {
        String key = owner == null ? "" : owner;
        Store store = stores.get(key);
        if (store == null) {
            store = new Store();
            stores.put(key, store);
        }
        return store;
    }

    private static String key(String sessionId, SessionTypeEnum sessionType) {
        return sessionType + "/" + sessionId;
    }

    private static String key(IMMessage message) {
        return key(message.getSessionId(), message.getSessionType());
    }

    // ---------------------------------------------------------------- auth

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        synchronized (this) {
            account = info.getAccount();
        }
        setStatus(StatusCode.LOGINING);
        setStatus(StatusCode.LOGINED);
        return CallFuture.success(info);
    }

    @Override
    public void logout() {
        synchronized (this) {
            account = null;
            chattingKey = null;
        }
        setStatus(StatusCode.UNLOGIN);
    }

    /** NimStandIn.kickOut: the session ends with code. */
    public void kickOut(StatusCode code) {
        synchronized (this) {
            account = null;
            chattingKey = null;
        }
        setStatus(code);
    }

    /** NimStandIn.setNetwork. */
    public void setNetwork(boolean online) {
        if (getAccount() == null) {
            return;
        }
        if (!online) {
            setStatus(StatusCode.NET_BROKEN);
            return;
        }
        setStatus(StatusCode.CONNECTING);
        setStatus(StatusCode.LOGINING);
        setStatus(StatusCode.LOGINED);
    }

    /** NimStandIn.revokeMessage. */
    public void revoke(String uuid) {
        MessageImpl message;
        synchronized (this) {
            message = find(uuid);
        }
        if (message != null) {
            fire(revokeObservers, new RevokeMsgNotification(message, message.fromAccount));
        }
    }

    private void setStatus(StatusCode code) {
        synchronized (this) {
            status = code;
        }
        fire(onlineObservers, code);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        register(onlineObservers, observer, register);
    }

    @Override
    public synchronized List<String> getBlackList() {
        return new ArrayList<>(store().blackList);
    }

    @Override
    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        register(userInfoObservers, observer, register);
    }

    // ---------------------------------------------------------------- observers

    private static <T> void register(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    private static <T> void fire(final List<Observer<T>> list, final T event) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : list) {
                    observer.onEvent(event);
                }
            }
        });
    }

    private void notifyRecent(RecentContactImpl recent) {
        if (recent != null) {
            List<RecentContact> list = new ArrayList<>();
            list.add(recent.copy());
            fire(recentObservers, list);
        }
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        register(receiveObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        register(recentObservers, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        register(msgStatusObservers, observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        register(recentDeletedObservers, observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        register(revokeObservers, observer, register);
    }

    // ---------------------------------------------------------------- storing

    private MessageImpl find(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        for (List<MessageImpl> list : store().sessions.values()) {
            for (MessageImpl m : list) {
                if (uuid.equals(m.uuid)) {
                    return m;
                }
            }
        }
        return null;
    }

    /** A message read back from a Bundle: the stored one, or the copy with its attachment parsed again. */
    synchronized Object resolve(MessageImpl copy) {
        MessageImpl stored = find(copy.uuid);
        if (stored != null) {
            return stored;
        }
        if (copy.attachJson != null && parser != null && copy.msgType == MsgTypeEnum.custom) {
            copy.attachment = parser.parse(copy.attachJson);
        }
        return copy;
    }

    private List<MessageImpl> session(String key) {
        return session(store(), key);
    }

    private static List<MessageImpl> session(Store store, String key) {
        List<MessageImpl> list = store.sessions.get(key);
        if (list == null) {
            list = new ArrayList<>();
            store.sessions.put(key, list);
        }
        return list;
    }

    private void put(MessageImpl message) {
        put(store(), message);
    }

    /** Puts message into its conversation (in place of an earlier copy with the same uuid). */
    private void put(Store store, MessageImpl message) {
        List<MessageImpl> list = session(store, key(message));
        Iterator<MessageImpl> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().uuid.equals(message.uuid)) {
                it.remove();
            }
        }
        message.seq = ++seq;
        if (message.attachment != null) {
            message.attachJson = message.attachment.toJson(false);
        }
        list.add(message);
        Collections.sort(list, ORDER);
    }

    /**
     * Makes message the last message of its recent contact when it is not older than the current
     * one; a received message that counts raises the unread count. Returns the changed contact or
     * null.
     */
    private RecentContactImpl touchRecent(MessageImpl message, boolean received) {
        return touchRecent(store(), message, received, chattingKey);
    }

    private static RecentContactImpl touchRecent(Store store, MessageImpl message, boolean received, String chattingKey) {
        String key = key(message);
        RecentContactImpl recent = store.recents.get(key);
        boolean changed = false;
        if (recent == null) {
            recent = new RecentContactImpl(message.sessionId, message.sessionType);
            store.recents.put(key, recent);
        }
        if (received && (message.config == null || message.config.enableUnreadCount) && !key.equals(chattingKey)) {
            recent.unreadCount++;
            changed = true;
        }
        if (recent.recentMessageId == null || message.time >= recent.time || message.uuid.equals(recent.recentMessageId)) {
            recent.setLast(message);
            changed = true;
        }
        return changed ? recent : null;
    }

    /** After message left the history: its contact falls back to the newest message left. */
    private RecentContactImpl untouchRecent(MessageImpl message) {
        RecentContactImpl recent = store().recents.get(key(message));
        if (recent == null || !message.uuid.equals(recent.recentMessageId)) {
            return null;
        }
        List<MessageImpl> list = session(key(message));
        if (list.isEmpty()) {
            recent.clearLast();
        } else {
            recent.setLast(list.get(list.size() - 1));
        }
        return recent;
    }

    // ---------------------------------------------------------------- sending and receiving

    /**
     * Sends message: it is stored as sent, and a P2P message also reaches the peer's account as
     * an unread incoming message (as the server delivers it). Without a logged-in account, or
     * when a test asked for it (NimStandIn.failNextSend), the send fails: the message is stored
     * with status fail and the callback gets the code.
     */
    @Override
    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        MessageImpl message = (MessageImpl) msg;
        RecentContactImpl recent;
        int failCode;
        synchronized (this) {
            failCode = account == null ? ResponseCode.RES_EXCEPTION : failNextSend;
            failNextSend = 0;
            if (message.fromAccount == null) {
                message.fromAccount = account;
            }
            message.direct = MsgDirectionEnum.Out;
            message.status = failCode == 0 ? MsgStatusEnum.success : MsgStatusEnum.fail;
            if (message.attachment instanceof FileAttachment) {
                message.attachStatus = failCode == 0 ? AttachStatusEnum.transferred : AttachStatusEnum.fail;
            }
            put(message);
            recent = touchRecent(message, false);
            if (failCode == 0 && message.sessionType == SessionTypeEnum.P2P) {
                deliver(message);
            }
        }
        fire(msgStatusObservers, (IMMessage) message);
        notifyRecent(recent);
        return failCode == 0 ? CallFuture.<Void>success(null) : CallFuture.<Void>failed(failCode);
    }

    /** The peer's copy of a sent P2P message: incoming, unread, in the conversation with the sender. */
    private void deliver(MessageImpl message) {
        MessageImpl copy = new MessageImpl(account, message.sessionType, message.msgType, message.time, false);
        copy.uuid = message.uuid;
        copy.subtype = message.subtype;
        copy.fromAccount = account;
        copy.direct = MsgDirectionEnum.In;
        copy.status = MsgStatusEnum.unread;
        copy.content = message.content;
        copy.attachment = message.attachment;
        if (message.attachment != null && !(message.attachment instanceof FileAttachment) && parser != null
                && message.msgType == MsgTypeEnum.custom) {
            // as it comes over the wire: the peer's own attachment object
            copy.attachment = parser.parse(message.attachment.toJson(true));
        }
        copy.attachStatus = message.attachStatus;
        copy.config = message.config;
        copy.remoteExtension = message.remoteExtension;
        copy.pushContent = message.pushContent;
        Store peer = store(message.sessionId);
        put(peer, copy);
        touchRecent(peer, copy, true, null);
    }

    /** NimStandIn.sendToPeer: only the peer gets msg, from the logged-in account. */
    public synchronized void sendToPeer(IMMessage msg) {
        MessageImpl message = (MessageImpl) msg;
        message.fromAccount = account;
        deliver(message);
    }

    /** NimStandIn.receiveOwnMessage: kept as sent by the logged-in account, and delivered to the peer. */
    public void receiveOwn(IMMessage msg) {
        saveMessageToLocal(msg, true);
        synchronized (this) {
            if (account != null && msg.getSessionType() == SessionTypeEnum.P2P) {
                deliver((MessageImpl) msg);
            }
        }
    }

    /** NimStandIn.failNextSend. */
    public synchronized void failNextSend(int code) {
        failNextSend = code;
    }

    /** NimStandIn.receiveMessage(account, msg). */
    public void receive(String to, IMMessage msg) {
        synchronized (this) {
            if (!to.equals(account)) {
                MessageImpl message = (MessageImpl) msg;
                message.fromAccount = message.sessionId;
                message.direct = MsgDirectionEnum.In;
                message.status = MsgStatusEnum.unread;
                Store store = store(to);
                put(store, message);
                touchRecent(store, message, true, null);
                return;
            }
        }
        receive(msg);
    }

    /** NimStandIn.receiveMessage. */
    public void receive(IMMessage msg) {
        MessageImpl message = (MessageImpl) msg;
        RecentContactImpl recent;
        synchronized (this) {
            if (message.fromAccount == null || message.fromAccount.equals(account)) {
                message.fromAccount = message.sessionId;
            }
            message.direct = MsgDirectionEnum.In;
            message.status = MsgStatusEnum.unread;
            if (message.time <= 0) {
                message.time = System.currentTimeMillis();
            }
            if (message.attachment instanceof FileAttachment) {
                message.attachStatus = AttachStatusEnum.transferred;
            } else if (message.attachment != null && parser != null && message.msgType == MsgTypeEnum.custom) {
                // as it comes over the wire
                message.attachment = parser.parse(message.attachment.toJson(true));
            }
            put(message);
            recent = touchRecent(message, true);
            if (notification && !key(message).equals(chattingKey)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        notifyStatusBar(message);
                    }
                });
            }
        }
        List<IMMessage> list = new ArrayList<>();
        list.add(message);
        fire(receiveObservers, list);
        notifyRecent(recent);
    }

    /** NIMClient.init: the options the notifications follow. */
    public synchronized void setOptions(Context context, SDKOptions options) {
        this.context = context;
        this.options = options;
    }

    public synchronized void toggleNotification(boolean on) {
        notification = on;
    }

    /**
     * A received message outside the open chat goes to the status bar: the sender's name and the
     * text (the notifier customization's, or the message's), tapping it opens the config's entrance
     * activity. Folded: one notification for all messages, the newest.
     */
    private void notifyStatusBar(MessageImpl message) {
        StatusBarNotificationConfig config = options == null ? null : options.statusBarNotificationConfig;
        if (config == null || config.notificationEntrance == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("nim_message", "新消息通知", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, "nim_message");
        } else {
            builder = new Notification.Builder(context);
        }
        UserInfo user = options.userInfoProvider == null ? null : options.userInfoProvider.getUserInfo(message.fromAccount);
        String nick = user == null || TextUtils.isEmpty(user.getName()) ? message.fromAccount : user.getName();
        String text = options.messageNotifierCustomization == null ? null : options.messageNotifierCustomization.makeNotifyContent(nick, message);
        if (text == null) {
            text = message.msgType == MsgTypeEnum.text ? message.content : "发来一条新消息";
        }
        Intent intent = new Intent(context, config.notificationEntrance).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setSmallIcon(config.notificationSmallIconId).setColor(config.notificationColor)
                .setContentTitle(nick).setContentText(text).setWhen(message.time).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(config.notificationFolded ? 0 : message.uuid.hashCode(), builder.build());
    }

    /** NimStandIn.parseAttachment. */
    public synchronized MsgAttachment parse(String json) {
        return parser == null ? null : parser.parse(json);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
        MessageImpl message = (MessageImpl) msg;
        RecentContactImpl recent;
        synchronized (this) {
            put(message);
            recent = touchRecent(message, false);
        }
        if (notify) {
            List<IMMessage> list = new ArrayList<>();
            list.add(message);
            fire(receiveObservers, list);
        }
        notifyRecent(recent);
        return CallFuture.success(null);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage msg, boolean notify, long time) {
        ((MessageImpl) msg).time = time;
        return saveMessageToLocal(msg, notify);
    }

    @Override
    public void deleteChattingHistory(IMMessage msg) {
        RecentContactImpl recent = null;
        synchronized (this) {
            MessageImpl stored = find(msg.getUuid());
            if (stored != null) {
                session(key(stored)).remove(stored);
                recent = untouchRecent(stored);
            }
        }
        notifyRecent(recent);
    }

    @Override
    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        store().sessions.remove(key(account, sessionType));
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        RecentContactImpl removed;
        synchronized (this) {
            removed = store().recents.remove(key(recent.getContactId(), recent.getSessionType()));
        }
        if (removed != null) {
            fire(recentDeletedObservers, (RecentContact) removed.copy());
        }
    }

    @Override
    public synchronized void updateRecent(RecentContact recent) {
        RecentContactImpl stored = store().recents.get(key(recent.getContactId(), recent.getSessionType()));
        if (stored == null) {
            return;
        }
        stored.tag = recent.getTag();
        stored.extension = recent.getExtension() == null ? null : new HashMap<>(recent.getExtension());
        stored.msgStatus = recent.getMsgStatus();
    }

    @Override
    public void updateIMMessageStatus(IMMessage msg) {
        MessageImpl stored;
        synchronized (this) {
            stored = find(msg.getUuid());
            if (stored == null) {
                return;
            }
            stored.status = msg.getStatus();
            stored.attachment = msg.getAttachment();
            stored.attachStatus = msg.getAttachStatus();
            if (stored.attachment != null) {
                stored.attachJson = stored.attachment.toJson(false);
            }
            RecentContactImpl recent = store().recents.get(key(stored));
            if (recent != null && stored.uuid.equals(recent.recentMessageId)) {
                recent.setLast(stored);
            }
        }
        fire(msgStatusObservers, (IMMessage) stored);
    }

    @Override
    public AbortableFuture<Void> downloadAttachment(IMMessage msg, boolean thumb) {
        if (!(msg.getAttachment() instanceof FileAttachment)) {
            return CallFuture.failed(ResponseCode.RES_EXCEPTION);
        }
        String path = ((FileAttachment) msg.getAttachment()).getPath();
        boolean found = path != null && new File(path).exists();
        msg.setAttachStatus(found ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
        synchronized (this) {
            MessageImpl stored = find(msg.getUuid());
            if (stored != null) {
                stored.attachStatus = msg.getAttachStatus();
            }
        }
        fire(msgStatusObservers, msg);
        return found ? CallFuture.<Void>success(null) : CallFuture.<Void>failed(ResponseCode.RES_EXCEPTION);
    }

    // ---------------------------------------------------------------- unread

    @Override
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (RecentContactImpl recent : store().recents.values()) {
            total += recent.unreadCount;
        }
        return total;
    }

    @Override
    public void clearAllUnreadCount() {
        List<RecentContact> changed = new ArrayList<>();
        synchronized (this) {
            for (RecentContactImpl recent : store().recents.values()) {
                if (recent.unreadCount > 0) {
                    recent.unreadCount = 0;
                    changed.add(recent.copy());
                }
            }
        }
        if (!changed.isEmpty()) {
            fire(recentObservers, changed);
        }
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        RecentContactImpl recent;
        synchronized (this) {
            recent = store().recents.get(key(account, sessionType));
            if (recent == null || recent.unreadCount == 0) {
                return;
            }
            recent.unreadCount = 0;
        }
        notifyRecent(recent);
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        if (MSG_CHATTING_ACCOUNT_NONE.equals(account) || sessionType == SessionTypeEnum.None) {
            synchronized (this) {
                chattingKey = null;
            }
            return;
        }
        synchronized (this) {
            chattingKey = key(account, sessionType);
        }
        clearUnreadCount(account, sessionType);
    }

    // ---------------------------------------------------------------- misc

    @Override
    public synchronized void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return CallFuture.success(null);
    }

    @Override
    public LocalAntiSpamResult checkLocalAntiSpam(String content, String replacement) {
        return new LocalAntiSpamResult(0, content);
    }

    // ---------------------------------------------------------------- queries

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> list = new ArrayList<>();
        synchronized (this) {
            for (RecentContactImpl recent : store().recents.values()) {
                list.add(recent.copy());
            }
        }
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact o1, RecentContact o2) {
                return Long.compare(o2.getTime(), o1.getTime());
            }
        });
        return CallFuture.success(list);
    }

    /** True when m comes before (older) or after (newer) the anchor. */
    private static boolean beyond(MessageImpl m, IMMessage anchor, MessageImpl stored, boolean older) {
        if (stored != null) {
            int c = ORDER.compare(m, stored);
            return older ? c < 0 : c > 0;
        }
        if (older) {
            return anchor.getTime() <= 0 || m.time < anchor.getTime();
        }
        return m.time > anchor.getTime();
    }

    private synchronized List<IMMessage> query(IMMessage anchor, QueryDirectionEnum direction, int limit,
                                               boolean asc, MsgTypeEnum type, Integer subtype) {
        List<MessageImpl> list = session(key(anchor));
        MessageImpl stored = null;
        for (MessageImpl m : list) {
            if (!TextUtils.isEmpty(anchor.getUuid()) && anchor.getUuid().equals(m.uuid)) {
                stored = m;
            }
        }
        boolean older = direction == QueryDirectionEnum.QUERY_OLD;
        List<IMMessage> picked = new ArrayList<>();
        for (int i = 0; i < list.size() && picked.size() < limit; i++) {
            // older: walk from the newest back
            MessageImpl m = list.get(older ? list.size() - 1 - i : i);
            if (!beyond(m, anchor, stored, older)) {
                continue;
            }
            if (type != null && m.msgType != type) {
                continue;
            }
            if (subtype != null && m.subtype != subtype) {
                continue;
            }
            picked.add(m);
        }
        // picked runs away from the anchor: newest first for QUERY_OLD, oldest first for QUERY_NEW
        if (older == asc) {
            Collections.reverse(picked);
        }
        return picked;
    }

    @Override
    public List<IMMessage> queryMessageListExBlock(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        return query(anchor, direction, limit, asc, null, null);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        return CallFuture.success(query(anchor, direction, limit, asc, null, null));
    }

    @Override
    public List<IMMessage> queryMessageListBySubtypeBlock(MsgTypeEnum type, IMMessage anchor, int limit, int subtype) {
        return query(anchor, QueryDirectionEnum.QUERY_OLD, limit, false, type, subtype);
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        for (String uuid : uuids) {
            MessageImpl m = find(uuid);
            if (m != null) {
                list.add(m);
            }
        }
        return list;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, Long anchorTime, int limit) {
        List<MessageImpl> all = new ArrayList<>();
        synchronized (this) {
            for (List<MessageImpl> list : store().sessions.values()) {
                for (MessageImpl m : list) {
                    if (m.msgType == type && (anchorTime == null || anchorTime <= 0 || m.time < anchorTime)) {
                        all.add(m);
                    }
                }
            }
        }
        Collections.sort(all, Collections.reverseOrder(ORDER));
        List<IMMessage> picked = new ArrayList<>();
        for (int i = 0; i < all.size() && i < limit; i++) {
            picked.add(all.get(i));
        }
        return CallFuture.success(picked);
    }
}
