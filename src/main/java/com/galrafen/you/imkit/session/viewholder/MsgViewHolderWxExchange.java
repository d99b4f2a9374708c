/*
 * Renders a Wx-id exchange message in a chat, either a request (type 1) or a reply to one.
 * agree_status 1 means agreed, 2 means refused, and anything else is treated as pending.
 * bindContentView picks between a one-line status text and a receive card that holds either the
 * agree/refuse buttons or the peer's Wx id with a copy button. Pressing agree or refuse in onClick
 * records the choice on the shown message, stores it through the messaging SDK, redraws, and sends
 * a type 2 reply that points back to the request's uuid. The Wx id is shown and copied only when
 * isWxClear allows it; otherwise it is masked.
 */
package com.galrafen.you.imkit.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.galrafen.you.imkit.DemoCache;
import com.galrafen.you.imkit.cache.MessageUserCache;
import com.galrafen.you.imkit.cache.MessageUserVo;
import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.imkit.session.extension.WxExchangeAttachment;
import com.galrafen.you.imkit.session.model.WxExchangeVo;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.StringUtil;
import com.galrafen.you.libs.utils.ToastUtil;

public class MsgViewHolderWxExchange extends MsgViewHolderBase implements View.OnClickListener {

    private TextView mSendView;

    private View mReceiveView;

    private View mAskLayout;

    private TextView mAgreeButton;

    private TextView mDisagreeButton;

    private View mCopyLayout;

    private View mCopyButton;

    private TextView mWxView;

    public MsgViewHolderWxExchange(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_message_wx_exchange;
    }

    @Override
    protected void inflateContentView() {
        mSendView = view.findViewById(R.id.mSendView);

        mReceiveView = view.findViewById(R.id.mReceiveView);

        mAskLayout = view.findViewById(R.id.mAskLayout);
        mAgreeButton = view.findViewById(R.id.mAgreeButton);
        mDisagreeButton = view.findViewById(R.id.mDisagreeButton);
        mAgreeButton.setOnClickListener(this);
        mDisagreeButton.setOnClickListener(this);

        mCopyLayout = view.findViewById(R.id.mCopyLayout);
        mCopyButton = view.findViewById(R.id.mCopyButton);
        mCopyButton.setOnClickListener(this);
        mWxView = view.findViewById(R.id.mWxView);
    }

    @Override
    protected void bindContentView() {
        // Returns early when the message has no attachment, leaving the views as an earlier bind
        // set them.
        WxExchangeAttachment attachment = (WxExchangeAttachment)message.getAttachment();
        if (attachment == null) {
            return;
        }

        WxExchangeVo wxExchangeVo = attachment.getItem();
        if (wxExchangeVo.getType() == 1) { // 申请
            // A received request shows the receive card, whose content depends on the reply
            // already recorded on this message by onClick; the sender sees only a confirmation
            // line.
            if (isReceivedMessage()) { // 接收方
                mSendView.setVisibility(View.GONE);
                mReceiveView.setVisibility(View.VISIBLE);
                // Once agreed, the peer name from the cache prefixes the id, which is masked as
                // "******" unless isWxClear; with no cached profile the line stays empty.
                if(wxExchangeVo.getAgree_status() == 1) {
                    mAskLayout.setVisibility(View.GONE);
                    mCopyLayout.setVisibility(View.VISIBLE);
                    MessageUserVo messageUserVo = MessageUserCache.get().getUserInfo(message.getSessionId());
                    if(messageUserVo != null) {
                        if (isWxClear()) {
                            mWxView.setText(messageUserVo.getName() + "的微信号：" + wxExchangeVo.getWx());
                        } else {
                            mWxView.setText(messageUserVo.getName() + "的微信号：******");
                        }
                    } else {
                        mWxView.setText("");
                    }
                } else if(wxExchangeVo.getAgree_status() == 2){
                    mAskLayout.setVisibility(View.VISIBLE);
                    mCopyLayout.setVisibility(View.GONE);
                    mAgreeButton.setVisibility(View.GONE);
                    mDisagreeButton.setEnabled(false);
                    mDisagreeButton.setText("未同意");
                    mDisagreeButton.setVisibility(View.VISIBLE);
                } else {
                    mAskLayout.setVisibility(View.VISIBLE);
                    mCopyLayout.setVisibility(View.GONE);
                    mAgreeButton.setEnabled(true);
                    mAgreeButton.setText("同意");
                    mAgreeButton.setVisibility(View.VISIBLE);
                    mDisagreeButton.setEnabled(true);
                    mDisagreeButton.setText("不同意");
                    mDisagreeButton.setVisibility(View.VISIBLE);
                }
            } else {
                mSendView.setVisibility(View.VISIBLE);
                mSendView.setText("你已向对方发送交换微信申请");
                mReceiveView.setVisibility(View.GONE);
            }
        } else { // 返回
            // A received reply shows the peer's id when agreed, and otherwise a line saying the
            // peer refused; on the sender's side, a reply shows the receive card with both inner
            // parts hidden.
            if (isReceivedMessage()) {
                if(wxExchangeVo.getAgree_status() == 1) {
                    mSendView.setVisibility(View.GONE);
                    mReceiveView.setVisibility(View.VISIBLE);
                    mAskLayout.setVisibility(View.GONE);
                    mCopyLayout.setVisibility(View.VISIBLE);
                    MessageUserVo messageUserVo = MessageUserCache.get().getUserInfo(message.getSessionId());
                    if(messageUserVo != null) {
                        if (isWxClear()) {
                            mWxView.setText(messageUserVo.getName() + "的微信号：" + wxExchangeVo.getWx());
                        } else {
                            mWxView.setText(messageUserVo.getName() + "的微信号：******");
                        }
                    } else {
                        mWxView.setText("");
                    }
                } else {
                    mSendView.setVisibility(View.VISIBLE);
                    mSendView.setText("TA不同意与你交换微信");
                    mReceiveView.setVisibility(View.GONE);
                }
            } else {
                mSendView.setVisibility(View.GONE);
                mReceiveView.setVisibility(View.VISIBLE);
                mAskLayout.setVisibility(View.GONE);
                mCopyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setBackgroundResource(boolean isReceived) {
        // Passing 0 removes the bubble background for every message of this type.
        contentContainer.setBackgroundResource(0);
    }

    @Override
    protected int leftBackground() {
        return super.leftBackground();
    }

    /**
     * Centres sent requests and received refusals, the cases where bindContentView shows only the
     * status line; other cases keep their side.
     */
    @Override
    protected boolean isMiddleItem() {
        WxExchangeAttachment attachment = (WxExchangeAttachment)message.getAttachment();
            if(attachment.getItem().getType() == 1 && !isReceivedMessage()) { // 申请
                return true;
            } else if(attachment.getItem().getType() == 2 && isReceivedMessage() && attachment.getItem().getAgree_status() == 2) { // 返回
                return true;
            }
            return false;
    }

    @Override
    public void onClick(View v) {
        final WxExchangeAttachment attachment = (WxExchangeAttachment)message.getAttachment();
        if(v.getId() == R.id.mAgreeButton || v.getId() == R.id.mDisagreeButton) {
            WxExchangeVo wxExchangeVo = new WxExchangeVo();
            // last_uuid ties the reply to this request message, and type 2 marks it as a reply.
            wxExchangeVo.setLast_uuid(message.getUuid());
            wxExchangeVo.setType(2);
            if(v.getId() == R.id.mAgreeButton) {
                // canExchangeWx returns the user's own id to share; an empty result aborts before
                // anything is changed or sent.
                String myWx = DemoCache.getKitOptions().canExchangeWx(context);
                if(TextUtils.isEmpty(myWx)) {
                    return;
                }
                // The status is written into this message's own attachment so that
                // bindContentView, after refresh, shows the answered state; updateIMMessageStatus
                // then persists that change.
                attachment.getItem().setAgree_status(1);
                wxExchangeVo.setAgree_status(1);
                wxExchangeVo.setWx(myWx);
            } else if(v.getId() == R.id.mDisagreeButton) {
                attachment.getItem().setAgree_status(2);
                wxExchangeVo.setAgree_status(2);
            }
            NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
            refresh();

            // The reply is sent only after the local state has been saved and redrawn.
            SessionHelper.resultExchangeWx(message.getSessionId(), wxExchangeVo);
        } else if(v.getId() == R.id.mCopyButton) {
            // The real id goes to the clipboard only when it is unmasked; otherwise the tap goes
            // to topClickClockWx.
            if (isWxClear()) {
                StringUtil.copy(context, attachment.getItem().getWx());
                ToastUtil.show("已复制Ta的微信号");
            } else {
                DemoCache.getKitOptions().topClickClockWx();
            }
        }
    }

    @Override
    protected void setReadReceipt() {
        // Read receipts are hidden for this message type.
        readReceiptTextView.setVisibility(View.GONE);
    }

    @Override
    protected boolean onItemLongClick() {
        // Returning true marks the long press as handled.
        return true;
    }

    @Override
    protected void showVipLockView(boolean show) {
        // Always passes false, so the VIP lock view is never shown for this message type.
        super.showVipLockView(false);
    }

    /**
     * 微信号是否未打码
     */
    private boolean isWxClear() {
        // Messages in a system-account session always show the id; in other sessions it is
        // unmasked only for SVip or BVip users.
        if (SessionHelper.isSystemAccount(message.getSessionId())) {
            return true;
        }
        return UserHolder.get().isSVip() || UserHolder.get().isBVip();
    }

}
