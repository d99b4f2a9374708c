/*
 * Chat fragment for SessionActivity that swaps in SessionListPanel and SessionInputPanel and
 * adjusts the screen for the session id "100000". It registers with Dispatcher in
 * initMessageListPanel and unregisters in onDestroy, so its @Subscribe handlers for payment,
 * text-message and friend-test events receive events only between those calls. Outgoing messages
 * pass the kit options gate in isAllowSendMessage, and doSendMessage adds push content before the
 * superclass send path. Resends go straight to MsgService. setSVipTry shows or hides the SVIP
 * trial banner on each resume, on a super VIP change and after the banner is closed.
 */
package com.galrafen.you.imkit.session.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.galrafen.you.imkit.DemoCache;
import com.galrafen.you.imkit.cache.MessageUserCache;
import com.galrafen.you.imkit.cache.MessageUserVo;
import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.imkit.session.SessionInputPanel;
import com.galrafen.you.imkit.session.SessionListPanel;
import com.galrafen.you.imkit.session.widget.NullMenuEditText;
import com.galrafen.you.libs.custom.Configs;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.FriendTestPassEvent;
import com.galrafen.you.libs.custom.event.PaySuccessEvent;
import com.galrafen.you.libs.custom.event.TextMessageEvent;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.galrafen.you.libs.utils.OnResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class SessionFragment extends MessageFragment {

    /**
     * Argument key written by SessionActivity.fragment() and read in parseIntent.
     */
    public static final String EXTRAS_KEY_NAME_SYSTEM = "EXTRAS_KEY_NAME_SYSTEM";

    /**
     * Keeps its previous value when the argument key is absent, because parseIntent passes it as
     * the default.
     */
    private boolean isSystemAccount = false;

    /**
     * Called by the activity for every touch event. Only ACTION_DOWN matters here: a press inside
     * the bottom input layout leaves the panel alone, and any other press collapses it. If the
     * layout is not found, every press collapses it.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        View mRlInput = findView(R.id.messageActivityBottomLayout);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mRlInput != null) {
                if (KeyboardUtil.isTouchView(mRlInput, ev)) {
                    return;
                }
            }
            inputPanel.collapse(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NullMenuEditText editText = findView(R.id.editTextMessage);
        // The check uses the logged-in user's own account, not the peer's sessionId.
        if (editText != null && SessionHelper.isSystemAccount(UserHolder.get().getAccount())) {
            editText.canCopy_2();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept for parseIntent, initMessageListPanel and the panels that are built
        // from it.
        rootView = inflater.inflate(R.layout.im_fragment_message, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is re-evaluated on every resume, so changes made on other screens, such as a
        // purchase, show up here.
        setSVipTry();
    }

    @Override
    public void parseIntent() {
        // Read before super.parseIntent so the flag is set before the superclass processes the
        // arguments.
        isSystemAccount = getArguments().getBoolean(EXTRAS_KEY_NAME_SYSTEM, isSystemAccount);
        super.parseIntent();

        // For the session id "100000" the input bar is hidden, the navigation bar uses
        // sy_w_background and the root is #F5F5F5. Other sessions get a visible input bar, a
        // #FAFAFA navigation bar and a white root. Setting VISIBLE explicitly matters because
        // parseIntent can rerun through onNewIntent with a different session.
        int color = Color.parseColor("#FAFAFA");
        if ("100000".equals(sessionId)) {
            findView(R.id.messageActivityBottomLayout).setVisibility(View.GONE);
            color = ContextCompat.getColor(getContext(), R.color.sy_w_background);
        } else {
            findView(R.id.messageActivityBottomLayout).setVisibility(View.VISIBLE);
        }

        if ("100000".equals(sessionId)) {
            rootView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        } else {
            rootView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // Coloring the navigation bar is best-effort: any failure, such as no attached activity,
        // is ignored.
        try {
            getActivity().getWindow().setNavigationBarColor(color);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initMessageListPanel(Container container, IMMessage anchor) {
        // Paired with the unRegister call in onDestroy.
        Dispatcher.getInstance().register(this);
        messageListPanel = new SessionListPanel(container, rootView, anchor, false, false);
        // Resends go through sendMessage(message, true), which calls MsgService directly with its
        // resend flag. This skips doSendMessage, so no push content is added again.
        messageListPanel.setListPanelExCallback(new MessageListPanelEx.OnMessageListPanelExCallback() {
            @Override
            public boolean resendMessage(IMMessage message) {
                sendMessage(message, true);
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Dispatcher.getInstance().unRegister(this);
    }

    @Override
    protected void initInputPanel(Container container, View rootView, List<BaseAction> actions) {
        inputPanel = new SessionInputPanel(container, rootView, actions, false, false);
    }

    @Override
    protected void doSendMessage(IMMessage message) {
        MessageUserVo vo = MessageUserCache.get().getUserInfo(sessionId);
        // Push content depends on whether the cached peer info is SVIP; a missing cache entry
        // counts as not SVIP.
        SessionHelper.addPushContent(message, vo != null && vo.isSVip());
        sendMessage(message, false);
    }

    /**
     * With direct true the SDK sends the message as a resend; with false it goes through the
     * superclass send path.
     */
    private void sendMessage(IMMessage message, boolean direct) {
        if (direct) {
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        } else {
            super.doSendMessage(message);
        }
    }

    @Override
    protected boolean isAllowSendMessage(final IMMessage message) {
        // The kit options gate runs first, and a refusal returns before any superclass checks.
        if (!DemoCache.getKitOptions().isAllowSendMessage(getContext(), sessionId, true)) {
            return false;
        }
        return super.isAllowSendMessage(message);
    }

    @Override
    protected void sendFailWithBlackList(final int code, final IMMessage msg) {
        super.sendFailWithBlackList(code, msg);
        // The superclass always handles the failure first. Codes 20000 to 20099 inclusive then go
        // to SessionHelper.sendFailed, and when its callback fires the failed message is deleted
        // and the list refreshed. For example, 20005 takes this path and 19999 does not.
        if (code >= 20000 && code <= 20099) {
            SessionHelper.sendFailed(code, msg, new OnResult() {
                @Override
                public void onResult(Object t) {
                    messageListPanel.deleteItem(msg, true);
                    messageListPanel.refreshMessageList();
                }
            });
        }
    }

    // 支付完成
    @Subscribe
    public void onPaySuccessEvent(PaySuccessEvent event) {
        // The list is refreshed on either VIP change, but the trial banner is re-evaluated only
        // when super VIP changed.
        if (event.isSuperVipChanged || event.isBasicVipChanged) {
            if (messageListPanel != null) {
                messageListPanel.refreshMessageList();
            }
            if (event.isSuperVipChanged) {
                setSVipTry();
            }
        }
    }

    @Subscribe
    public void toSendTextMessage(TextMessageEvent event) {
        // Ignores events meant for another account and events with empty content. A passed message
        // carries the remote extension textType 2. super.sendMessage is the one-argument
        // MessageFragment method, not the private two-argument sendMessage.
        if (TextUtils.isEmpty(sessionId) || !sessionId.equals(event.account)) {
            return;
        }
        if (TextUtils.isEmpty(event.content)) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, event.content);
        if (event.isPass) {
            Map<String, Object> content = new HashMap<>();
            content.put("textType", 2);
            message.setRemoteExtension(content);
        }
        super.sendMessage(message);
    }

    @Subscribe
    public void onFriendTestPass(FriendTestPassEvent event) {
        refreshMessageList();
    }

    private void setSVipTry() {
        // The same type 3 selects both the config entry and the Hawk key "is_svip_try_closed_3".
        // The banner shows only for a non-empty, non-system session, when the config enables it,
        // the user has no trial and the banner was never closed. The close button stores the key
        // and calls setSVipTry again, which then takes the hide path.
        int type = 3;
        if (!TextUtils.isEmpty(sessionId)
                && !SessionHelper.isSystemAccount(sessionId)
                && Configs.isSVipTryShow(type)
                && !UserHolder.get().hasSVipTry()
                && !Hawk.get("is_svip_try_closed_" + type, false)) {
            ButtonClickUtil.setAlphaChange(findView(R.id.mSVipTryCloseButton), findView(R.id.mSVipTryButton));
            findView(R.id.mSVipTryCloseButton).setVisibility(View.VISIBLE);
            findView(R.id.mSVipTryCloseButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Hawk.put("is_svip_try_closed_" + type, true);
                    setSVipTry();
                }
            });
            findView(R.id.mSVipTryButton).setVisibility(View.VISIBLE);
            findView(R.id.mSVipTryButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DemoCache.getKitOptions().vipTry();
                }
            });
            return;
        }
        // Hiding also clears both listeners, so hidden buttons keep no click handlers.
        findView(R.id.mSVipTryCloseButton).setVisibility(View.GONE);
        findView(R.id.mSVipTryCloseButton).setOnClickListener(null);
        findView(R.id.mSVipTryButton).setVisibility(View.GONE);
        findView(R.id.mSVipTryButton).setOnClickListener(null);
    }
}
