// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * One message row in the frame layout of MsgAdapter.getItemLayoutRes(): time, the two avatars, the
 * body with contentContainer (the bubble) and the sending/failed marks, the read receipt and the
 * VIP lock (ids message_item_time, message_item_portrait_left/right, message_item_body,
 * message_item_content, message_item_progress, message_item_alert, textViewAlreadyRead,
 * message_item_vip_lock). The row's direct children that hold none of these are hidden in normal
 * message rows (so the frame layout may also carry the views of a holder that binds the row
 * itself). Subclasses fill contentContainer: getContentResId() is inflated into it once (0 = none),
 * inflateContentView() runs once, bindContentView() on every bind.
 */
public abstract class MsgViewHolderBase extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, IMMessage> {

    protected BaseMultiItemFetchLoadAdapter adapter;

    protected View view;

    protected Context context;

    protected IMMessage message;

    protected TextView timeTextView;

    protected ImageView avatarLeft;

    protected ImageView avatarRight;

    protected LinearLayout bodyLayout;

    protected FrameLayout contentContainer;

    protected View progressBar;

    protected View alertButton;

    protected TextView readReceiptTextView;

    protected View vipLockView;

    /**
     * Long press on the content: onItemLongClick() first; unless it consumes the press, the list's
     * message menu opens.
     */
    protected View.OnLongClickListener longClickListener;

    private boolean inflated = false;

    /**
     * Direct children of the row that hold frame views; the others (views of holders that bind
     * the row themselves, like the app's user tip) are hidden in normal message rows.
     */
    private final List<View> frameParts = new ArrayList<>();

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    public void convert(BaseViewHolder holder, IMMessage data, int position, boolean isScrolling) {
        view = holder.getConvertView();
        context = view.getContext();
        message = data;
        if (!inflated) {
            inflate();
            inflated = true;
        }
        refresh();
    }

    private void inflate() {
        timeTextView = findViewById(R.id.message_item_time);
        avatarLeft = findViewById(R.id.message_item_portrait_left);
        avatarRight = findViewById(R.id.message_item_portrait_right);
        bodyLayout = findViewById(R.id.message_item_body);
        contentContainer = findViewById(R.id.message_item_content);
        progressBar = findViewById(R.id.message_item_progress);
        alertButton = findViewById(R.id.message_item_alert);
        readReceiptTextView = findViewById(R.id.textViewAlreadyRead);
        vipLockView = findViewById(R.id.message_item_vip_lock);
        findFrameParts(timeTextView, avatarLeft, avatarRight, bodyLayout, contentContainer, readReceiptTextView);
        if (getContentResId() != 0) {
            View.inflate(context, getContentResId(), contentContainer);
        }
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClick()) {
                    return true;
                }
                MsgAdapter.ViewHolderEventListener listener = getMsgAdapter().getEventListener();
                return listener != null && listener.onViewHolderLongClick(contentContainer, view, message);
            }
        };
        inflateContentView();
    }

    private void findFrameParts(View... frameViews) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        for (View frameView : frameViews) {
            if (frameView == null) {
                continue;
            }
            View part = frameView;
            while (part.getParent() != view && part.getParent() instanceof View) {
                part = (View) part.getParent();
            }
            if (part.getParent() == view && !frameParts.contains(part)) {
                frameParts.add(part);
            }
        }
    }

    /**
     * Binds the current message again (after it changed).
     */
    protected void refresh() {
        if (view instanceof ViewGroup && !frameParts.isEmpty()) {
            ViewGroup root = (ViewGroup) view;
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                child.setVisibility(frameParts.contains(child) ? View.VISIBLE : View.GONE);
            }
        }
        setTimeTextView();
        setLayout();
        setHeadImageView();
        setStatus();
        contentContainer.setOnLongClickListener(longClickListener);
        bindContentView();
        if (isMiddleItem()) {
            contentContainer.setBackgroundResource(0);
        } else {
            setBackgroundResource(isReceivedMessage());
        }
        setReadReceipt();
        showVipLockView(false);
    }

    protected <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    protected MsgAdapter getMsgAdapter() {
        return (MsgAdapter) adapter;
    }

    public boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    /**
     * A centred row without avatars and bubble (notices).
     */
    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean shouldDisplayReceipt() {
        return true;
    }

    protected int leftBackground() {
        return NimUIKitImpl.getOptions().messageLeftBackground;
    }

    protected int rightBackground() {
        return NimUIKitImpl.getOptions().messageRightBackground;
    }

    /**
     * true = the long press is handled (no message menu).
     */
    protected boolean onItemLongClick() {
        return false;
    }

    /**
     * The bubble on contentContainer: left for received messages, right for sent ones.
     */
    protected void setBackgroundResource(boolean isLeft) {
        contentContainer.setBackgroundResource(isLeft ? leftBackground() : rightBackground());
    }

    /**
     * "已读" under a sent message the peer has read.
     */
    protected void setReadReceipt() {
        if (readReceiptTextView == null) {
            return;
        }
        boolean show = shouldDisplayReceipt() && !isReceivedMessage() && !isMiddleItem()
                && message.getStatus() == MsgStatusEnum.read;
        readReceiptTextView.setText("已读");
        readReceiptTextView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The lock laid over a message the user may not read yet.
     */
    protected void showVipLockView(boolean show) {
        if (vipLockView != null) {
            vipLockView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void setTimeTextView() {
        if (timeTextView == null) {
            return;
        }
        if (getMsgAdapter().needShowTime(message)) {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(TimeUtil.getTimeShowString(message.getTime(), true));
        } else {
            timeTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Received content on the left after the marks, sent content on the right before them, middle
     * items centred.
     */
    private void setLayout() {
        if (bodyLayout == null || contentContainer.getParent() != bodyLayout) {
            return;
        }
        bodyLayout.removeView(contentContainer);
        if (isMiddleItem()) {
            bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            bodyLayout.addView(contentContainer);
        } else if (isReceivedMessage()) {
            bodyLayout.setGravity(Gravity.START);
            bodyLayout.addView(contentContainer, 0);
        } else {
            bodyLayout.setGravity(Gravity.END);
            bodyLayout.addView(contentContainer);
        }
    }

    private void setHeadImageView() {
        ImageView show = isMiddleItem() ? null : (isReceivedMessage() ? avatarLeft : avatarRight);
        ImageView hide = isReceivedMessage() ? avatarRight : avatarLeft;
        if (hide != null) {
            hide.setVisibility(View.GONE);
        }
        if (isMiddleItem() && avatarLeft != null) {
            avatarLeft.setVisibility(View.GONE);
        }
        if (show == null) {
            return;
        }
        show.setVisibility(View.VISIBLE);
        HeadImageView.loadBuddyAvatar(show, message.getFromAccount());
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionEventListener listener = NimUIKitImpl.getSessionListener();
                if (listener != null) {
                    listener.onAvatarClicked(context, message);
                }
            }
        });
        show.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SessionEventListener listener = NimUIKitImpl.getSessionListener();
                if (listener != null) {
                    listener.onAvatarLongClicked(context, message);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sending: progress; failed send or failed attachment download: the alert mark, whose tap goes
     * to the list (resend / download again).
     */
    private void setStatus() {
        boolean sending = !isReceivedMessage() && message.getStatus() == MsgStatusEnum.sending;
        boolean failed = (!isReceivedMessage() && message.getStatus() == MsgStatusEnum.fail)
                || (message.getAttachment() instanceof FileAttachment && message.getAttachStatus() == AttachStatusEnum.fail);
        if (progressBar != null) {
            progressBar.setVisibility(sending && !isMiddleItem() ? View.VISIBLE : View.GONE);
        }
        if (alertButton != null) {
            alertButton.setVisibility(failed && !isMiddleItem() ? View.VISIBLE : View.GONE);
            alertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MsgAdapter.ViewHolderEventListener listener = getMsgAdapter().getEventListener();
                    if (listener != null) {
                        listener.onFailedBtnClick(message);
                    }
                }
            });
        }
    }
}
