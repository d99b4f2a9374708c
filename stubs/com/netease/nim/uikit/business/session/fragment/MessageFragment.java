// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.session.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat of one conversation: message list and input bar. The subclass inflates rootView in
 * onCreateView; the arguments "account", "type", "customization" and "anchor" are read by
 * parseIntent() (from onViewCreated, and again when the screen is reopened). While the fragment
 * is resumed its conversation is the SDK's chatting account (no unread count, unread cleared).
 */
public class MessageFragment extends Fragment implements ModuleProxy {

    protected View rootView;

    protected String sessionId;

    protected SessionTypeEnum sessionType;

    protected SessionCustomization customization;

    protected Container container;

    protected InputPanel inputPanel;

    protected MessageListPanelEx messageListPanel;

    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    /**
     * The view the screen puts this fragment into.
     */
    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        return (T) rootView.findViewById(resId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseIntent();
    }

    /**
     * Reads the arguments and builds the panels, or points the existing ones at the (new)
     * conversation.
     */
    public void parseIntent() {
        Bundle arguments = getArguments();
        sessionId = arguments.getString("account");
        sessionType = (SessionTypeEnum) arguments.getSerializable("type");
        if (sessionType == null) {
            sessionType = SessionTypeEnum.P2P;
        }
        IMMessage anchor = (IMMessage) arguments.getSerializable("anchor");
        customization = (SessionCustomization) arguments.getSerializable("customization");
        if (customization == null) {
            customization = NimUIKitImpl.getCommonP2PSessionCustomization();
        }
        container = new Container(getActivity(), sessionId, sessionType, this, customization);

        if (messageListPanel == null) {
            initMessageListPanel(container, anchor);
        } else {
            messageListPanel.reload(container, anchor);
        }

        List<BaseAction> actions = customization == null || customization.actions == null
                ? new ArrayList<BaseAction>() : customization.actions;
        if (inputPanel == null) {
            initInputPanel(container, rootView, actions);
        } else {
            inputPanel.reload(container, actions);
        }
    }

    protected void initMessageListPanel(Container container, IMMessage anchor) {
        messageListPanel = new MessageListPanelEx(container, rootView, anchor, false, false);
    }

    protected void initInputPanel(Container container, View rootView, List<BaseAction> actions) {
        inputPanel = new InputPanel(container, rootView, actions);
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        if (inputPanel != null) {
            inputPanel.collapse(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageListPanel != null) {
            messageListPanel.onDestroy();
        }
    }

    public void refreshMessageList() {
        messageListPanel.refreshMessageList();
    }

    /**
     * Sends after isAllowSendMessage, then shows the message in the list; false = refused.
     */
    @Override
    public boolean sendMessage(IMMessage message) {
        if (!isAllowSendMessage(message)) {
            return false;
        }
        doSendMessage(message);
        messageListPanel.onMsgSend(message);
        return true;
    }

    /**
     * The customization's check.
     */
    protected boolean isAllowSendMessage(IMMessage message) {
        return customization == null || customization.isAllowSendMessage(message);
    }

    /**
     * Sends through MsgService (with the app's push text when the message has none); a failure
     * goes to sendFailWithBlackList.
     */
    protected void doSendMessage(final IMMessage message) {
        CustomPushContentProvider pushProvider = NimUIKitImpl.getCustomPushContentProvider();
        if (pushProvider != null && TextUtils.isEmpty(message.getPushContent())) {
            String content = pushProvider.getPushContent(message);
            if (content != null) {
                message.setPushContent(content);
            }
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
                sendFailWithBlackList(code, message);
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    /**
     * A send failed with code (e.g. the peer refuses the user): the row shows the failed mark.
     */
    protected void sendFailWithBlackList(int code, IMMessage msg) {
        if (messageListPanel != null) {
            messageListPanel.refreshMessageList();
        }
    }

    @Override
    public void onInputPanelExpand() {
        messageListPanel.scrollToBottom();
    }
}
