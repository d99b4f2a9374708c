/*
 * Shows the user's recent one-to-one conversations by merging the SDK's recent-contact list with a
 * few fixed entries, then filtering and sorting the result. After the lazy load it queries recent
 * contacts once. Each refresh runs filterMessage, sorts with comp and redraws the adapter, and can
 * also post the total unread count as a HasUnreadEvent. The shared items list is changed by the
 * query callback, by event handlers for new messages, send status, deleted friendships and refresh
 * requests, and by deletion from a long-press window. Subclasses decide what a row or avatar click
 * opens.
 */
package com.galrafen.you.imkit.recent;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.galrafen.you.imkit.DemoCache;
import com.galrafen.you.imkit.IMKit;
import com.galrafen.you.imkit.cache.MessageUserCache;
import com.galrafen.you.imkit.cache.MessageUserVo;
import com.galrafen.you.imkit.config.preference.Preferences;
import com.galrafen.you.imkit.recent.adapter.RecentAdapter;
import com.galrafen.you.imkit.recent.event.FriendShipDeletedEvent;
import com.galrafen.you.imkit.recent.event.MessageSendStatusEvent;
import com.galrafen.you.imkit.recent.event.NewMessageEvent;
import com.galrafen.you.imkit.recent.event.NotifybarEvent;
import com.galrafen.you.imkit.recent.event.RefreshMessagesEvent;
import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.imkit.session.extension.UserTipAttachment;
import com.galrafen.you.libs.base.LazyFragment;
import com.galrafen.you.imkit.recent.custom.IMConstants;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.HasUnreadEvent;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.utils.MapBuilder;
import com.galrafen.you.libs.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses implement onListItemClicked and onListAvatarClicked, and may override
 * onSystemItemClick to consume clicks on fixed entries.
 */
public abstract class RecentFragment extends LazyFragment implements RecentAdapter.Callback {
    /**
     * Set only after a successful query, so a failed query leaves it false and a later
     * requestMessages call would try again.
     */
    private boolean msgLoaded = false;
    /**
     * The list the adapter displays. Every change must be followed by refreshMessages or an
     * adapter notify to show up.
     */
    protected List<RecentContact> items;

    private RecentAdapter adapter;
    /**
     * Fixed entries keyed by contact id. filterMessage swaps in the SDK's real contact when one
     * with that id appears, and appends every value on each refresh.
     */
    private Map<String, RecentContact> fixedMap;
    /**
     * Gates both the blacklist filter in filterMessage and onFriendShipDeletedEvent. While it is
     * false, neither of them removes anything.
     */
    private boolean isRemoveBlack = false;

    @Override
    protected int getContentView() {
        return R.layout.im_fragment_recent;
    }

    @Override
    protected void onLazyLoaded() {
        IMKit.get().setHasRequest(true);
        Dispatcher.getInstance().register(this);
        items = new ArrayList<>();
        adapter = new RecentAdapter($RecyclerView(R.id.mRecentView), items, this);
        // Row taps, long presses and avatar taps are all handled by touchListener.
        $RecyclerView(R.id.mRecentView).addOnItemTouchListener(touchListener);
        OverScrollDecoratorHelper.setUpOverScroll($RecyclerView(R.id.mRecentView));
        // 添加自定义的固定消息
        notFilterArray = new ArrayList<>();
        // These ids are system accounts, but filterMessage keeps them because they are listed
        // here.
        notFilterArray.add("100000");
        notFilterArray.add("100002");
        String mHello = "欢迎来到" + DemoCache.getKitOptions().appName();
        // Sort values 99, 98 and 97 place these entries above every regular contact, which counts
        // as 0, in the order topItem, ads, 100002.
        fixedMap = new MapBuilder<String, RecentContact>().put("topItem", new FixedItemContact("topItem", 99L))
                .put("ads", new FixedItemContact("ads", 98L))
                .put("100002", new SystemRecentContact("100002", "客服小助手", mHello, 97L, true))
                .build();
        //查询最近联系人列表数据
        requestMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IMKit.get().setHasRequest(false);
        Dispatcher.getInstance().unRegister(this);
    }

    /**
     * Returning true consumes the click. Only topItem is consumed here, so other fixed entries go
     * on to the P2P check in onItemClick.
     */
    protected boolean onSystemItemClick(RecentContact contact) {
        if ("topItem".equals(contact.getContactId())) {
            return true;
        }
        return false;
    }

    private void requestMessages() {
        if (msgLoaded) {
            return;
        }
        // Asynchronous call; the callback fills items and triggers the first refresh.
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        // On failure or a null list, the list stays untouched and msgLoaded stays
                        // false, so nothing shows until some later refresh.
                        if (code != ResponseCode.RES_SUCCESS || recents == null) {
                            return;
                        }
                        msgLoaded = true;
                        items.clear();
                        if (recents != null) {
                            items.addAll(recents);
                        }
                        refreshMessages(true);
                    }
                });
    }

    private List<String> notFilterArray;

    /**
     * filterMessage removes fixed entries and re-adds them at the end, so sorting must come after
     * it. The unread total is summed only after filtering, so removed contacts no longer count.
     */
    protected void refreshMessages(boolean unreadChanged) {
        filterMessage();
        sortRecentContacts(items);
        adapter.notifyDataSetChanged();
        if (unreadChanged) {
            int num = 0;
            for (RecentContact recentContact : items) {
                num += recentContact.getUnreadCount();
            }
            // Example: rows with 2, 0 and 3 unread post HasUnreadEvent(5).
            Dispatcher.getInstance().postSticky(new HasUnreadEvent(num));
        }
    }

    private void sortRecentContacts(List<RecentContact> list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, comp);
    }

    /**
     * Long-press state. The window is created once and reused, and currentDeleteContact is the row
     * its action applies to.
     */
    private RecentOperateWindow deleteWindow;
    private int currentDeleteItem = -1;
    private RecentContact currentDeleteContact;
    private SimpleClickListener<RecentContactAdapter> touchListener = new SimpleClickListener<RecentContactAdapter>() {
        @Override
        public void onItemClick(RecentContactAdapter adapter, View view, int position) {
            RecentContact item = adapter.getItem(position);
            if (fixedMap.containsKey(item.getContactId())) {
                if (onSystemItemClick(item)) {
                    return;
                }
            }
            if (item.getSessionType() == SessionTypeEnum.P2P) {
                RecentFragment.this.onListItemClicked(item.getContactId());
            }
        }

        @Override
        public void onItemLongClick(RecentContactAdapter adapter, View view, int i, MotionEvent motionEvent) {
            try {
                RecentContact item = adapter.getItem(i);
                // System accounts cannot be deleted, so no menu opens for them.
                if (SessionHelper.isSystemAccount(item.getContactId())) {
                    return;
                }
                // The window is built once. Its click handler reads currentDeleteContact when
                // clicked, so the contact must be set before show. Its current index is looked up
                // then, which covers a list that changed in between.
                if (deleteWindow == null) {
                    deleteWindow = new RecentOperateWindow(getContext(), new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentDeleteItem = -1;
                            for (int k = 0; currentDeleteContact != null && k < items.size(); k++) {
                                RecentContact c = items.get(k);
                                if (TextUtils.equals(c.getContactId(), currentDeleteContact.getContactId()) && c.getSessionType() == currentDeleteContact.getSessionType()) {
                                    currentDeleteItem = k;
                                    break;
                                }
                            }
                            if (currentDeleteItem >= 0 && currentDeleteItem < items.size()) {
                                deleteHistory(items.get(currentDeleteItem), currentDeleteItem);
                            }
                            deleteWindow.dismiss();
                        }
                    });
                }
                currentDeleteItem = i;
                currentDeleteContact = item;
                // Highlights the pressed row; the dismiss listener below restores its normal
                // background.
                view.setAlpha(1f);
                view.setBackgroundColor(Color.parseColor("#33000000"));
                // The listener is replaced on every show so that it captures the row just pressed,
                // not an earlier one.
                deleteWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        view.setBackgroundResource(R.drawable.im_touch_bg);
                    }
                });
                deleteWindow.show(view, motionEvent);
            } catch (Exception e) {
            }
        }

        @Override
        public void onItemChildClick(RecentContactAdapter adapter, View view, int pos) {
            if (view.getId() == R.id.img_head) {
                RecentContact item = adapter.getItem(pos);
                // Taps on the user's own avatar and on system accounts are ignored; any other id
                // goes to onListAvatarClicked.
                if (Preferences.getUserAccount().equals(item.getContactId())) {
                    return;
                }
                if (SessionHelper.isSystemAccount(item.getContactId())) {
                    return;
                }
                onListAvatarClicked(item.getContactId());
            }
        }
    };
    protected abstract void onListAvatarClicked(String targetUid);

    protected abstract void onListItemClicked(String uid);

    /**
     * Ranks rows in four stages: fixed-entry sort value, then the super-like tag bits, then
     * SVip-with-unread, then time. Each stage returns -1 when o1's value is larger, so larger
     * values come first. Example: topItem (99) against ads (98) gives 99 - 98 = 1 > 0, so compare
     * returns -1 and topItem comes first.
     */
    private Comparator<RecentContact> comp = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact o1, RecentContact o2) {
            long sort1 = 0, sort2 = 0;
            Object sortObj;
            // The "sort" value is read only for ids in fixedMap, so a "sort" key in a regular
            // contact's extension is ignored.
            if (fixedMap.containsKey(o1.getContactId()) && o1.getExtension() != null && (sortObj = o1.getExtension().get("sort")) != null) {
                sort1 = Long.valueOf(sortObj.toString());
            }
            if (fixedMap.containsKey(o2.getContactId()) && o2.getExtension() != null && (sortObj = o2.getExtension().get("sort")) != null) {
                sort2 = Long.valueOf(sortObj.toString());
            }
            if (sort1 != sort2) {
                return sort1 - sort2 <= 0 ? 1 : -1;
            }
            // Only the RECENT_TAG_SUPER_LIKE bits are compared; any other tag bits are masked out.
            // A contact with the tag set ranks above one without it.
            long t1 = o1.getTag() & IMConstants.RECENT_TAG_SUPER_LIKE;
            long t2 = o2.getTag() & IMConstants.RECENT_TAG_SUPER_LIKE;
            if (t1 != t2) {
                return t1 - t2 <= 0 ? 1 : -1;
            } else {
                MessageUserVo userInfo1 = MessageUserCache.get().getUserInfo(o1.getContactId());
                MessageUserVo userInfo2 = MessageUserCache.get().getUserInfo(o2.getContactId());
                // Counts 1 only when the cached user is SVip and the conversation has unread
                // messages. A missing cache entry counts as 0.
                sort1 = userInfo1 != null && userInfo1.isSVip() && o1.getUnreadCount() > 0 ? 1 : 0;
                sort2 = userInfo2 != null && userInfo2.isSVip() && o2.getUnreadCount() > 0 ? 1 : 0;
                if (sort1 != sort2) {
                    return sort1 - sort2 <= 0 ? 1 : -1;
                } else {
                    // Newest first: if o1 is later, the difference is positive and compare returns
                    // -1.
                    long time = o1.getTime() - o2.getTime();
                    return time == 0 ? 0 : (time <= 0 ? 1 : -1);
                }
            }
        }
    };

    /**
     * RecentContact listener 数据改变的时候收到通知，包括新增、更新、删除
     */
    protected void onRecentContactChanged(List<RecentContact> recentContacts) {
        // A contact whose last message is the user's own loses the super-like tag, and the change is saved,
        // so it stops being pinned above untagged contacts.
        for (RecentContact r : recentContacts) {
            if (UserHolder.get().isSelf(r.getFromAccount())) {
                // 如果有自己发的消息，删除自定义标签
                if (CommonUtil.isTagSet(r, IMConstants.RECENT_TAG_SUPER_LIKE)) {
                    CommonUtil.removeTag(r, IMConstants.RECENT_TAG_SUPER_LIKE);
                    NIMClient.getService(MsgService.class).updateRecent(r);
                }
            }
            // An existing row with the same id and session type is removed first, so the contact
            // is replaced rather than duplicated. It is appended at the end, and refreshMessages
            // sorts it into place.
            int index = -1;
            for (int i = 0; i < items.size(); i++) {
                RecentContact item = items.get(i);
                if (r.getContactId().equals(item.getContactId()) && r.getSessionType() == (item.getSessionType())) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                items.remove(index);
            }
            items.add(r);
        }
        refreshMessages(true);
    }

    /**
     * Matches on the recent message id, so only the row whose latest message has this uuid is
     * found. Returns -1 if there is none.
     */
    private int getItemIndex(String uuid) {
        for (int i = 0; i < items.size(); i++) {
            RecentContact recent = items.get(i);
            if (TextUtils.equals(recent.getRecentMessageId(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * adapter 刷新
     */
    protected void refreshViewHolderByIndex(final int index) {
        // The notify always runs on the UI thread, even when this is called from another thread.
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.notifyItemChanged(index);
            }
        });
    }

    /**
     * Walks items backwards, so removing at i never shifts an index not yet visited. Each contact
     * goes through the first branch it matches. Non-P2P, blacklisted and illegal contacts are also
     * deleted from the SDK's recent list. Other system accounts not in notFilterArray are only
     * hidden.
     */
    private void filterMessage() {
        if (items != null && items.size() > 0) {
            List<String> blacks = null;
            if (isRemoveBlack) {
                // The blacklist is fetched once per refresh, and only while isRemoveBlack is set.
                blacks = NIMClient.getService(FriendService.class).getBlackList();
            }
            for (int i = (items.size() - 1); i >= 0; i--) {
                RecentContact contact = items.get(i);
                if (contact.getSessionType() != SessionTypeEnum.P2P) {
                    // 过滤群聊等消息
                    items.remove(i);
                    NIMClient.getService(MsgService.class).deleteRecentContact(contact);
                } else if (blacks != null && blacks.size() > 0 && blacks.contains(contact.getContactId())) {
                    // 过滤黑名单
                    items.remove(i);
                    NIMClient.getService(MsgService.class).deleteRecentContact(contact);
                } else if (MessageUserCache.get().isIllegal(contact.getContactId())) {
                    // 过滤无效
                    items.remove(i);
                    NIMClient.getService(MsgService.class).deleteRecentContact(contact);
                } else if (SessionHelper.isSystemAccount(contact.getContactId()) && !notFilterArray.contains(contact.getContactId())) {
                    // 删除其他系统消息
                    items.remove(i);
                } else if (contact.getAttachment() instanceof UserTipAttachment) {
                    // When the last message is a UserTipAttachment, fetches the one message before
                    // it (the contact's time minus 1 ms, looking older) and shows that as the last
                    // message. If there is none, the row is hidden.
                    IMMessage emptyMessage = MessageBuilder.createEmptyMessage(contact.getContactId(), SessionTypeEnum.P2P, contact.getTime() - 1);
                    List<IMMessage> lastData = NIMClient.getService(MsgService.class).queryMessageListExBlock(emptyMessage, QueryDirectionEnum.QUERY_OLD, 1, true);
                    if (lastData != null && lastData.size() > 0) {
                        contact.setLastMsg(lastData.get(0));
                    } else {
                        items.remove(i);
                    }
                } else if (fixedMap.containsKey(contact.getContactId())) {
                    // A real SDK contact with a fixed id takes over that slot: the fixed sort
                    // value is merged into its extension and it replaces the entry in fixedMap. It
                    // is removed from items here so the loop below adds it exactly once.
                    Map<String, Object> extension = fixedMap.get(contact.getContactId()).getExtension();
                    if (contact.getExtension() == null) {
                        contact.setExtension(extension);
                    } else {
                        contact.getExtension().putAll(extension);
                    }
                    fixedMap.put(contact.getContactId(), contact);
                    items.remove(i);
                }
            }
        }
        // This runs even when items was empty, so the fixed entries appear with no conversations
        // at all.
        for (RecentContact value : fixedMap.values()) {
            if (value != null) {
                items.add(value);
            }
        }
    }

    private void deleteHistory(RecentContact recent, int pos) {
        // System accounts are never deleted, matching the long-press check.
        if (SessionHelper.isSystemAccount(recent.getContactId())) {
            return;
        }
        // Deletes both the recent entry and the chat history in the SDK, then removes row pos
        // through the adapter at once. The refresh is posted to the view so the unread total and
        // fixed entries are recomputed after this call returns.
        NIMClient.getService(MsgService.class).deleteRecentContact(recent);
        NIMClient.getService(MsgService.class).clearChattingHistory(recent.getContactId(), recent.getSessionType());
        adapter.remove(pos);
        $RecyclerView(R.id.mRecentView).post(new Runnable() {
            @Override
            public void run() {
                refreshMessages(true);
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNotifybarEvent(NotifybarEvent event) {
        // A textRes of 0 means there is no status: the bar is hidden and its text cleared.
        $View(R.id.id_status_desc).setVisibility(event.textRes != 0 ? View.VISIBLE : View.GONE);
        if (event.textRes != 0) {
            $TextView(R.id.id_status_desc).setText(event.textRes);
        } else {
            $TextView(R.id.id_status_desc).setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageEvent(NewMessageEvent event) {
        onRecentContactChanged(event.newContacts);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSendStatusEvent(MessageSendStatusEvent event) {
        // 收到消息发送状态事件后，根据事件携带的消息状态找到会话列表中对应的item，更新显示在View中的消息发送状态。
        int index = getItemIndex(event.message.getUuid());
        // The index is checked again against the list bounds before it is used.
        if (index >= 0 && index < items.size()) {
            RecentContact item = items.get(index);
            item.setMsgStatus(event.message.getStatus());
            refreshViewHolderByIndex(index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendShipDeletedEvent(FriendShipDeletedEvent event) {
        // Does nothing unless isRemoveBlack is set.
        if (!isRemoveBlack) {
            return;
        }
        if (event.contact != null) {
            // 拒收某个好友后，移除会话
            for (RecentContact recent : items) {
                if (TextUtils.equals(recent.getContactId(), event.contact.getContactId()) && recent.getSessionType() == event.contact.getSessionType()) {
                    // Breaking right after the remove stops the for-each from continuing over a
                    // list that has just changed.
                    items.remove(recent);
                    refreshMessages(true);
                    break;
                }
            }
        } else {
            // 清空会话列表并刷新
            items.clear();
            // The refresh re-adds the fixed entries, so the cleared list still shows them.
            refreshMessages(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMessagesEvent(RefreshMessagesEvent event) {
        // Passes the event's flag through, so a sender can refresh without re-posting the unread
        // total.
        refreshMessages(event.unreadChanged);
    }
}
