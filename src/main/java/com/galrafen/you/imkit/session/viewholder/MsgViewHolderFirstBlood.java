/*
 * Renders a question message as the question text followed by one text row per answer option,
 * using the FirstBloodVo in the message's FirstBloodAttachment. bindContentView rebuilds the
 * option rows on every bind, styles the chosen index differently, and lets only a received, still
 * unanswered message be answered. A tap stores the index in the attachment, saves the message,
 * redraws it and posts the chosen option text as a text message event for the same session.
 */
package com.galrafen.you.imkit.session.viewholder;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.galrafen.you.imkit.session.extension.FirstBloodAttachment;
import com.galrafen.you.imkit.session.model.FirstBloodVo;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.event.TextMessageEvent;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;

public class MsgViewHolderFirstBlood extends MsgViewHolderBase {

    private LinearLayout mContainerLayout;
    private TextView mContentView;
    private View mTipView;

    public MsgViewHolderFirstBlood(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_message_first_blood;
    }

    @Override
    protected void inflateContentView() {
        mContainerLayout = (LinearLayout) findViewById(R.id.mContainerLayout);
        mContentView = (TextView) findViewById(R.id.mContentView);
        mTipView = findViewById(R.id.mTipView);
    }

    @Override
    protected void bindContentView() {
        // With no attachment the method returns before any view is updated.
        FirstBloodAttachment attachment = (FirstBloodAttachment) message.getAttachment();
        if (attachment == null) {
            return;
        }
        final FirstBloodVo vo = attachment.getData();
        mContentView.setText(vo.getContent());
        // 清除旧的选项，保留第一个子View
        for (int i = mContainerLayout.getChildCount() - 1; i > 0; i--) {
            mContainerLayout.removeViewAt(i);
        }
        // 添加选项
        if (vo.getOption() != null) {
            for (int i = 0; i < vo.getOption().length; i++) {
                TextView view = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first row gets the larger x32 top gap, and later rows get x16.
                params.topMargin = AndroidUtil.getDimen(i == 0 ? R.dimen.x32 : R.dimen.x16);
                view.setLayoutParams(params);
                view.setGravity(Gravity.CENTER);
                int padding = AndroidUtil.getDimen(R.dimen.x22);
                view.setPadding(padding, padding, padding, padding);
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtil.getDimen(R.dimen.x28));

                view.setText(vo.getOption()[i]);
                // With result -1 no row matches, so every option uses the unselected style; with
                // result 1 the second row is highlighted.
                if (i == vo.getResult()) {
                    // 已选中选项样式
                    view.getPaint().setFakeBoldText(true);
                    view.setBackgroundResource(R.drawable.wbg_26282e_r_8);
                    view.setTextColor(AndroidUtil.getColor(android.R.color.white));
                } else {
                    // 未选中选项样式
                    view.setBackgroundResource(R.drawable.wbg_white_r_8);
                    view.setTextColor(AndroidUtil.getColor(R.color.sy_w_text_dark));
                }

                // Sent messages, and messages already answered (result not -1), get rows that
                // ignore taps, so only the receiver can answer, and only once.
                boolean clickable = isReceivedMessage() && vo.getResult() == -1;
                view.setClickable(clickable);
                if (clickable) {
                    ButtonClickUtil.setAlphaChange(view);
                }
                final int resultIndex = i;
                // setOnClickListener, even with null, makes a view clickable, so clickable is set
                // again after it.
                view.setOnClickListener(!clickable ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The attachment is read again at tap time instead of reusing vo from the
                        // bind, so the result is written into the object the message holds now.
                        FirstBloodAttachment attachment = (FirstBloodAttachment) message.getAttachment();
                        FirstBloodVo vo = attachment.getData();
                        // 保存选择结果
                        vo.setResult(resultIndex);
                        // 更新自定义消息结果
                        NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                        refresh();

                        // 模拟一条文本消息发送给对面
                        FirstBloodAttachment attachment2 = (FirstBloodAttachment) message.getAttachment();
                        String textMsg = attachment2.getData().getOption()[resultIndex];

                        // The chosen option text is posted to the Dispatcher as a text message
                        // event for this session.
                        Dispatcher.getInstance().postMsg(new TextMessageEvent(message.getSessionId(), textMsg, true));
                    }
                });
                view.setClickable(clickable);
                mContainerLayout.addView(view);
            }
        }
    }

    @Override
    protected void setBackgroundResource(boolean isLeft) {
        // The shared content container gets no background; the left or right bubble is drawn on
        // mContainerLayout instead, with the wider x38 padding on the outer side: left for
        // left-side messages, right otherwise.
        contentContainer.setBackgroundResource(0);
        mContainerLayout.setBackgroundResource(
                isLeft ? R.drawable.im_message_item_left_selector :
                        R.drawable.im_message_item_right_selector);
        int distance = AndroidUtil.getDimen(R.dimen.x38);
        int padding = AndroidUtil.getDimen(R.dimen.x20);
        if (isLeft) {
            mContainerLayout.setPadding(distance, padding, padding, padding);
        } else {
            mContainerLayout.setPadding(padding, padding, distance, padding);
        }
        mTipView.setPadding(AndroidUtil.getDimen(isLeft ? R.dimen.x20 : R.dimen.x4), 0, 0, 0);
    }

    @Override
    protected void setReadReceipt() {
        // Read receipts are never shown for this message type.
        readReceiptTextView.setVisibility(View.GONE);
    }

    @Override
    protected void showVipLockView(boolean show) {
        // Always passes false, whatever show is, so the lock view is never shown.
        super.showVipLockView(false);
    }
}
