// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.recent.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * One conversation row: avatar (@id/img_head), name (@id/tv_nick_name), last message
 * (@id/tv_message), time (@id/tv_date_time), unread badge (@id/unread_number_tip) and the send
 * status of the last message (@id/img_msg_status). Each bind runs inflate() first, then the update
 * steps, which subclasses override.
 */
public class CommonRecentViewHolder extends RecyclerViewHolder<BaseQuickAdapter, BaseViewHolder, RecentContact> {

    protected ImageView imgHead;

    protected TextView tvNickname;

    protected TextView tvMessage;

    protected TextView tvDatetime;

    protected TextView tvUnread;

    protected View imgMsgStatus;

    public CommonRecentViewHolder(BaseQuickAdapter adapter) {
        super(adapter);
    }

    @Override
    public void convert(BaseViewHolder holder, RecentContact data, int position, boolean isScrolling) {
        inflate(holder, data);
        refresh(holder, data);
    }

    public void inflate(BaseViewHolder holder, RecentContact data) {
        imgHead = holder.getView(R.id.img_head);
        tvNickname = holder.getView(R.id.tv_nick_name);
        tvMessage = holder.getView(R.id.tv_message);
        tvDatetime = holder.getView(R.id.tv_date_time);
        tvUnread = holder.getView(R.id.unread_number_tip);
        imgMsgStatus = holder.getView(R.id.img_msg_status);
    }

    private void refresh(BaseViewHolder holder, RecentContact recent) {
        updateBackground(holder, false);
        if (imgHead != null) {
            HeadImageView.loadBuddyAvatar(imgHead, recent.getContactId());
        }
        updateNickLabel(recent);
        if (tvMessage != null) {
            tvMessage.setText(getContent(recent));
        }
        if (tvDatetime != null) {
            tvDatetime.setText(recent.getTime() > 0 ? TimeUtil.getTimeShowString(recent.getTime(), false) : "");
        }
        updateMsgStatus(recent);
        updateNewIndicator(recent);
    }

    /**
     * Row background; isSelected for a highlighted row.
     */
    protected void updateBackground(BaseViewHolder holder, boolean isSelected) {
        holder.getConvertView().setSelected(isSelected);
    }

    /**
     * The name from the user-info provider, else the sender's nick, else the contact id.
     */
    protected void updateNickLabel(RecentContact recent) {
        if (tvNickname == null) {
            return;
        }
        UserInfo info = NimUIKitImpl.getUserInfoProvider() == null ? null
                : NimUIKitImpl.getUserInfoProvider().getUserInfo(recent.getContactId());
        String name;
        if (info != null && info.getName() != null && info.getName().length() > 0) {
            name = info.getName();
        } else if (recent.getFromNick() != null && recent.getFromNick().length() > 0
                && recent.getContactId().equals(recent.getFromAccount())) {
            name = recent.getFromNick();
        } else {
            name = recent.getContactId();
        }
        tvNickname.setText(name);
    }

    /**
     * Text messages show their text; others the RecentCustomization digest.
     */
    protected String getContent(RecentContact recent) {
        if (recent.getMsgType() == MsgTypeEnum.text) {
            return recent.getContent();
        }
        // In this stub, every non-text message takes its digest straight from the
        // RecentCustomization. The kit's own holder first asks the list's RecentContactsCallback
        // (getDigestOfTipMsg, getDigestOfAttachment) for tip and attachment digests.
        RecentCustomization customization = NimUIKitImpl.getRecentCustomization();
        return customization.getDefaultDigest(recent);
    }

    /**
     * Failed: the failed mark; sending: the sending mark; else hidden.
     */
    protected void updateMsgStatus(RecentContact recent) {
        if (imgMsgStatus == null) {
            return;
        }
        MsgStatusEnum status = recent.getMsgStatus();
        if (status == MsgStatusEnum.fail) {
            imgMsgStatus.setBackgroundResource(R.drawable.nim_stub_msg_status_fail);
            imgMsgStatus.setVisibility(View.VISIBLE);
        } else if (status == MsgStatusEnum.sending) {
            imgMsgStatus.setBackgroundResource(R.drawable.nim_stub_msg_status_sending);
            imgMsgStatus.setVisibility(View.VISIBLE);
        } else {
            imgMsgStatus.setVisibility(View.GONE);
        }
    }

    protected void updateNewIndicator(RecentContact recent) {
        if (tvUnread == null) {
            return;
        }
        int unreadNum = recent.getUnreadCount();
        tvUnread.setVisibility(unreadNum > 0 ? View.VISIBLE : View.GONE);
        tvUnread.setText(unreadCountShowRule(unreadNum));
    }

    /**
     * Up to 99, then "99+".
     */
    protected String unreadCountShowRule(int unread) {
        return unread > 99 ? "99+" : String.valueOf(unread);
    }
}
