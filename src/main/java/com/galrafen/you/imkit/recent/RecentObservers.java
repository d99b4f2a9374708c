/*
 * Turns callbacks from the IM SDK into events posted through Dispatcher, so screens react to
 * events instead of holding SDK observers themselves. The SDK streams are recent-contact changes,
 * online status, message send status and recent-contact deletion, plus the uikit contact and
 * user-info observables. Recent-contact updates also do side work before posting: three fixed
 * contact ids get their own events, the user's own type-2 exchange message is deleted from
 * history, and others' super-like messages tag the contact. registerObservers(true) attaches every
 * observer held in the fields and registerObservers(false) detaches them, so both calls must go to
 * the same instance.
 */
package com.galrafen.you.imkit.recent;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.galrafen.you.imkit.DemoCache;
import com.galrafen.you.imkit.IMKit;
import com.galrafen.you.imkit.recent.custom.IMConstants;
import com.galrafen.you.imkit.recent.event.FriendShipDeletedEvent;
import com.galrafen.you.imkit.recent.event.MessageSendStatusEvent;
import com.galrafen.you.imkit.recent.event.NewMessageEvent;
import com.galrafen.you.imkit.recent.event.NotifybarEvent;
import com.galrafen.you.imkit.recent.event.RefreshMessagesEvent;
import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.imkit.session.extension.SuperLikeAttachment;
import com.galrafen.you.imkit.session.extension.WxExchangeAttachment;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.FansNewEvent;
import com.galrafen.you.libs.custom.event.HasUnreadEvent;
import com.galrafen.you.libs.custom.event.SayPraisedNewEvent;
import com.galrafen.you.libs.custom.event.VisitNewEvent;

import java.util.Arrays;
import java.util.List;

public class RecentObservers {
    // 会话消息回调，处理网易自定义消息和网易消息
    Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> messages) {
            if (messages != null) {
                for (RecentContact recentContact : messages) {
                    SessionHelper.addUserInfoTipMessage(recentContact);
                    // The three fixed ids are tested before the sender check, so a contact with
                    // one of these ids never reaches the own-message or super-like branches below.
                    if (recentContact.getContactId().equals("100003")) {
                        Dispatcher.getInstance().postMsg(new FansNewEvent());
                    } else if (recentContact.getContactId().equals("100005")) {
                        Dispatcher.getInstance().postMsg(new SayPraisedNewEvent());
                    } else if (recentContact.getContactId().equals("100007")) {
                        Dispatcher.getInstance().postMsg(new VisitNewEvent());
                    } else if (UserHolder.get().isSelf(recentContact.getFromAccount())) {//自己发出的消息
                        if (recentContact.getAttachment() != null && recentContact.getAttachment() instanceof WxExchangeAttachment) {
                            WxExchangeAttachment attachment = (WxExchangeAttachment) recentContact.getAttachment();
                            // Only exchange attachments whose item type is 2 are removed. The
                            // message is found by the contact's recent message id through a
                            // blocking lookup on the callback thread.
                            if (attachment.getItem().getType() == 2) {
                                List<IMMessage> temp = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(Arrays.asList(new String[]{recentContact.getRecentMessageId()}));
                                // An empty or null result, meaning the message is not in local
                                // storage, skips the deletion.
                                if (temp != null && temp.size() > 0) {
                                    NIMClient.getService(MsgService.class).deleteChattingHistory(temp.get(0));
                                }
                            }
                        }
                    } else {//别人发出的消息
                        if (recentContact.getAttachment() != null && recentContact.getAttachment() instanceof SuperLikeAttachment) {
                            // The super-like tag is set at most once. updateRecent runs only on the first
                            // sighting, so repeated callbacks for the same contact do not write
                            // again.
                            if (!CommonUtil.isTagSet(recentContact, IMConstants.RECENT_TAG_SUPER_LIKE)) {
                                CommonUtil.addTag(recentContact, IMConstants.RECENT_TAG_SUPER_LIKE);
                                NIMClient.getService(MsgService.class).updateRecent(recentContact);
                            }
                        }
                    }
                }
            }
            // The flag is read after the loop, so tagging and deletion happen either way; only the
            // posted event differs. When the list is null, newMessages posts nothing.
            if (IMKit.get().isHasRequest()) {
                newMessages(messages);
            } else {
                Dispatcher.getInstance().postSticky(new HasUnreadEvent(0));
            }
        }
    };

    // 用户状态变化
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                String kickOutReason = null;
                if (code == StatusCode.KICKOUT || code == StatusCode.KICK_BY_OTHER_CLIENT) {
                    kickOutReason = "请重新登录";
                } else if (code == StatusCode.FORBIDDEN) {
                    kickOutReason = "您的账号被禁止登录！";
                } else if (code == StatusCode.PWD_ERROR) {
                    kickOutReason = "请重新登录";
                }
                // A no-auto-login code other than the four listed leaves reason null, so nothing
                // is posted and the notify bar keeps its last sticky value.
                if (kickOutReason != null) {
                    otherClientLogin(kickOutReason);
                }
            } else if (code == StatusCode.NET_BROKEN) {
                setNotifyBarText(R.string.net_broken);
            } else if (code == StatusCode.UNLOGIN) {
                setNotifyBarText(R.string.nim_status_unlogin);
            } else if (code == StatusCode.CONNECTING) {
                setNotifyBarText(R.string.nim_status_connecting);
            } else if (code == StatusCode.LOGINING) {
                setNotifyBarText(R.string.nim_status_logining);
            } else {
                // Every remaining status, including a successful login, posts resId 0 rather than
                // a string resource.
                setNotifyBarText(0);
            }
        }
    };

    /**
     * Forwards every message status change unfiltered as a MessageSendStatusEvent.
     */
    Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage imMessage) {
            onMessageSendStatusChanged(imMessage);
        }
    };

    /**
     * Each deleted recent contact is forwarded as a FriendShipDeletedEvent carrying that contact.
     */
    Observer<RecentContact> deleteObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
            onFriendShipDeleted(recentContact);
        }
    };

    /**
     * All four friend and blacklist callbacks ignore the account list and request the same full
     * refresh with unreadChanged false.
     */
    ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            refreshMessages(false);
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            refreshMessages(false);
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            refreshMessages(false);
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            refreshMessages(false);
        }
    };

    /**
     * Created lazily on the first registration and then kept, so unregistering removes the very
     * instance that was registered.
     */
    private UserInfoObserver userInfoObserver;

    /**
     * Posted sticky, so a subscriber that registers later still gets the most recent connection
     * text.
     */
    private void setNotifyBarText(int resId) {
        Dispatcher.getInstance().postSticky(new NotifybarEvent(resId));
    }

    /**
     * A null list posts nothing, which is also what happens when messageObserver receives null.
     */
    private void newMessages(List<RecentContact> messages) {
        if (messages == null) {
            return;
        }
        Dispatcher.getInstance().postMsg(new NewMessageEvent(messages));
    }

    private void onMessageSendStatusChanged(IMMessage message) {
        Dispatcher.getInstance().postMsg(new MessageSendStatusEvent(message));
    }

    private void onFriendShipDeleted(RecentContact message) {
        Dispatcher.getInstance().postMsg(new FriendShipDeletedEvent(message));
    }

    private void refreshMessages(boolean unreadChanged) {
        Dispatcher.getInstance().postMsg(new RefreshMessagesEvent(unreadChanged));
    }

    private void otherClientLogin(String kickOutReason) {
        DemoCache.getKitOptions().otherClientLogin(kickOutReason);
    }

    /**
     * Asks the SDK for the total unread count and returns 0 if that call throws, so callers always
     * get a number.
     */
    public int getTotalUnreadCount() {
        int unreadNum = 0;
        try {
            unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        } catch (Exception e) {

        }
        return unreadNum;
    }

    /**
     * The same observer fields serve attach and detach, so a detach only works on the instance
     * that did the attach.
     */
    public void registerObservers(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(messageObserver, register);
        service.observeMsgStatus(statusObserver, register);
        service.observeRecentContactDeleted(deleteObserver, register);
        NimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
        registerUserInfoObserver(register);
    }

    /**
     * Registering twice reuses the existing observer, and unregistering before any registration
     * does nothing.
     */
    private void registerUserInfoObserver(boolean register) {
        if (register) {
            if (userInfoObserver == null) {
                userInfoObserver = new UserInfoObserver() {
                    @Override
                    public void onUserInfoChanged(List<String> accounts) {
                        refreshMessages(false);
                    }
                };
            }
            NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, true);
        } else {
            if (userInfoObserver != null) {
                NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, false);
            }
        }
    }
}
