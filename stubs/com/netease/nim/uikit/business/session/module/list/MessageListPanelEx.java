// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.session.module.list;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of a chat screen (RecyclerView @id/messageListView in the root view). It loads
 * the newest messages from MsgService (or those around the anchor), fetches older ones when the top
 * is reached, and shows received, sent, changed and revoked messages through the SDK observers.
 * recordOnly = a history view that shows no new messages; remote = history from the server (the
 * stand-in's history is all local, so it loads the same way).
 */
public class MessageListPanelEx {

    private static final int LOAD_MESSAGE_COUNT = 20;

    public interface OnMessageListPanelExCallback {
        /**
         * true = the callback sent the message again.
         */
        boolean resendMessage(IMMessage message);
    }

    protected Container container;

    private final View rootView;

    private final boolean recordOnly;

    private final boolean remote;

    private IMMessage anchor;

    private RecyclerView messageListView;

    private final List<IMMessage> items = new ArrayList<>();

    protected MsgAdapter adapter;

    private OnMessageListPanelExCallback listPanelExCallback;

    public MessageListPanelEx(Container container, View rootView, boolean recordOnly, boolean remote) {
        this(container, rootView, null, recordOnly, remote);
    }

    public MessageListPanelEx(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        this.container = container;
        this.rootView = rootView;
        this.anchor = anchor;
        this.recordOnly = recordOnly;
        this.remote = remote;
        init();
    }

    private void init() {
        messageListView = rootView.findViewById(R.id.messageListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.activity);
        // laid out from the bottom: a row that grows later (the user card) pushes up, the newest stays in view
        layoutManager.setStackFromEnd(true);
        messageListView.setLayoutManager(layoutManager);
        initAdapter(container, messageListView, items);
        adapter.setEventListener(new MsgItemEventListener());
        messageListView.setAdapter(adapter);
        loadMessages();
        registerObservers(true);
    }

    protected void initAdapter(Container container, RecyclerView recyclerView, List<IMMessage> items) {
        adapter = new MsgAdapter(recyclerView, items, container);
    }

    public void setListPanelExCallback(OnMessageListPanelExCallback callback) {
        this.listPanelExCallback = callback;
    }

    /**
     * The screen was opened again, maybe for another conversation: everything is loaded anew.
     */
    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        this.anchor = anchor;
        items.clear();
        adapter.notifyDataSetChanged();
        loadMessages();
    }

    public void onDestroy() {
        registerObservers(false);
    }

    /**
     * The newest LOAD_MESSAGE_COUNT messages, or those up to the anchor and all after it; older
     * ones are fetched at the top while there may be more.
     */
    private void loadMessages() {
        MsgService service = NIMClient.getService(MsgService.class);
        long time = anchor == null ? 0 : anchor.getTime() + 1;
        IMMessage from = MessageBuilder.createEmptyMessage(container.account, container.sessionType, time);
        List<IMMessage> list = service.queryMessageListExBlock(from, QueryDirectionEnum.QUERY_OLD, LOAD_MESSAGE_COUNT, true);
        if (list != null) {
            items.addAll(list);
        }
        if (anchor != null) {
            List<IMMessage> newer = service.queryMessageListExBlock(anchor, QueryDirectionEnum.QUERY_NEW, Integer.MAX_VALUE, true);
            if (newer != null) {
                items.addAll(newer);
            }
        }
        if (list != null && list.size() >= LOAD_MESSAGE_COUNT) {
            adapter.setOnFetchMoreListener(new BaseMultiItemFetchLoadAdapter.RequestFetchMoreListener() {
                @Override
                public void onFetchMoreRequested() {
                    loadOlder();
                }
            });
        }
        adapter.notifyDataSetChanged();
        if (anchor != null) {
            int index = adapter.indexOf(anchor.getUuid());
            messageListView.scrollToPosition(Math.max(index, 0));
        } else {
            scrollToBottom();
        }
    }

    private void loadOlder() {
        if (items.isEmpty()) {
            adapter.fetchMoreEnd(null);
            return;
        }
        List<IMMessage> older = NIMClient.getService(MsgService.class)
                .queryMessageListExBlock(items.get(0), QueryDirectionEnum.QUERY_OLD, LOAD_MESSAGE_COUNT, true);
        if (older == null || older.size() < LOAD_MESSAGE_COUNT) {
            adapter.fetchMoreEnd(older);
        } else {
            adapter.fetchMoreComplete(older);
        }
    }

    public void scrollToBottom() {
        if (adapter.getItemCount() > 0) {
            messageListView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * A message this screen sent: shown at the end.
     */
    public void onMsgSend(IMMessage message) {
        if (isMyMessage(message) && adapter.indexOf(message.getUuid()) < 0) {
            items.add(message);
            adapter.notifyItemInserted(items.size() - 1);
            scrollToBottom();
        }
    }

    /**
     * Only removes the row. In the public NIM UI kit, deleteItem also deletes the message from
     * local history through MsgService, so here a caller that wants it gone from storage calls
     * deleteChattingHistory itself, as the long-press menu does.
     */
    public void deleteItem(IMMessage message, boolean isRelocateTime) {
        int index = adapter.indexOf(message.getUuid());
        if (index >= 0) {
            items.remove(index);
            adapter.notifyItemRemoved(index);
            if (isRelocateTime && index < items.size()) {
                // The next message may need its time label now.
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * A failed message is sent again: through the callback when it handles it, else straight
     * through MsgService. The row shows "sending" until the status observer reports back.
     */
    protected void resendMessage(IMMessage message) {
        int index = adapter.indexOf(message.getUuid());
        if (index < 0) {
            return;
        }
        message.setStatus(MsgStatusEnum.sending);
        adapter.notifyItemChanged(index);
        if (listPanelExCallback != null && listPanelExCallback.resendMessage(message)) {
            return;
        }
        NIMClient.getService(MsgService.class).sendMessage(message, true);
    }

    protected void showResendConfirm(final IMMessage message) {
        new AlertDialog.Builder(container.activity)
                .setMessage(R.string.repeat_send_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resendMessage(message);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    protected void showReDownloadConfirmDlg(final IMMessage message) {
        new AlertDialog.Builder(container.activity)
                .setMessage(R.string.repeat_download_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NIMClient.getService(MsgService.class).downloadAttachment(message, true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private boolean isMyMessage(IMMessage message) {
        return message.getSessionType() == container.sessionType
                && message.getSessionId() != null
                && message.getSessionId().equals(container.account);
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeMsgStatus(messageStatusObserver, register);
        service.observeRevokeMessage(revokeMessageObserver, register);
        if (!recordOnly) {
            service.observeReceiveMessage(incomingMessageObserver, register);
            MessageListPanelHelper.getInstance().registerObserver(localMessageObserver, register);
        }
        NimUIKitImpl.getUserInfoObservable().registerObserver(userInfoObserver, register);
    }

    /**
     * Adds a message at its place in time (the newest at the end), once.
     */
    private void addMessage(IMMessage message) {
        if (!isMyMessage(message) || adapter.indexOf(message.getUuid()) >= 0) {
            return;
        }
        int index = items.size();
        while (index > 0 && items.get(index - 1).getTime() > message.getTime()) {
            index--;
        }
        boolean atEnd = index == items.size();
        items.add(index, message);
        adapter.notifyItemInserted(index);
        if (atEnd) {
            scrollToBottom();
        }
    }

    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                addMessage(message);
            }
        }
    };

    private final MessageListPanelHelper.LocalMessageObserver localMessageObserver = new MessageListPanelHelper.LocalMessageObserver() {
        @Override
        public void onAddMessage(IMMessage message) {
            addMessage(message);
        }
    };

    private final Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (!isMyMessage(message)) {
                return;
            }
            int index = adapter.indexOf(message.getUuid());
            if (index >= 0) {
                items.set(index, message);
                adapter.notifyItemChanged(index);
            }
        }
    };

    private final Observer<RevokeMsgNotification> revokeMessageObserver = new Observer<RevokeMsgNotification>() {
        @Override
        public void onEvent(RevokeMsgNotification notification) {
            if (notification.getMessage() != null) {
                deleteItem(notification.getMessage(), true);
            }
        }
    };

    private final UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Taps on a failed mark and long presses on a message.
     */
    private class MsgItemEventListener implements MsgAdapter.ViewHolderEventListener {

        @Override
        public void onFailedBtnClick(IMMessage message) {
            if (message.getDirect() == MsgDirectionEnum.Out && message.getStatus() == MsgStatusEnum.fail) {
                showResendConfirm(message);
            } else if (message.getAttachment() instanceof FileAttachment
                    && message.getAttachStatus() == AttachStatusEnum.fail) {
                showReDownloadConfirmDlg(message);
            }
        }

        /**
         * Menu: copy (text messages) and delete (from this device's history).
         */
        @Override
        public boolean onViewHolderLongClick(View clickView, View viewHolderView, final IMMessage item) {
            final boolean isText = item.getMsgType() == MsgTypeEnum.text;
            String[] menu = isText ? new String[]{"复制", "删除"} : new String[]{"删除"};
            new AlertDialog.Builder(container.activity)
                    .setItems(menu, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isText && which == 0) {
                                ClipboardManager cm = (ClipboardManager) container.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setPrimaryClip(ClipData.newPlainText(null, item.getContent()));
                            } else {
                                NIMClient.getService(MsgService.class).deleteChattingHistory(item);
                                deleteItem(item, true);
                            }
                        }
                    })
                    .show();
            return true;
        }
    }
}
