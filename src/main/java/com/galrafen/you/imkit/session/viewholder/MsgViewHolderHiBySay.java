/*
 * Renders a greeting message that carries a post: the greeting text, the post's image and text
 * when present, and, on received messages, a line saying the sender viewed your post and said hi.
 * Data comes from the HiBySayVo in the message's HiBySayAttachment. The bubble background is drawn
 * on the inner layout instead of the shared container.
 */
package com.galrafen.you.imkit.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.galrafen.you.imkit.session.extension.HiBySayAttachment;
import com.galrafen.you.imkit.session.model.HiBySayVo;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ImageUtil;

public class MsgViewHolderHiBySay extends MsgViewHolderBase {

    private LinearLayout mContainerLayout;
    private TextView mContentView;
    private TextView mTipView;
    private ImageView mSayImageView;
    private TextView mSayContentView;

    public MsgViewHolderHiBySay(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_message_hi_by_say;
    }

    @Override
    protected void inflateContentView() {
        mContainerLayout = (LinearLayout) findViewById(R.id.mContainerLayout);
        mContentView = (TextView) findViewById(R.id.mContentView);
        mTipView = (TextView) findViewById(R.id.mTipView);
        mSayImageView = (ImageView) findViewById(R.id.mSayImageView);
        mSayContentView = (TextView) findViewById(R.id.mSayContentView);
    }

    @Override
    protected void bindContentView() {
        HiBySayAttachment attachment = (HiBySayAttachment) message.getAttachment();
        if (attachment == null) {
            return;
        }
        final HiBySayVo vo = attachment.getData();
        mContentView.setText(vo.getContent());
        // Each optional part is hidden when empty and made visible again otherwise, because a
        // reused holder may still have it hidden from an earlier message.
        if (TextUtils.isEmpty(vo.getSayImage())) {
            mSayImageView.setVisibility(View.GONE);
        } else {
            mSayImageView.setVisibility(View.VISIBLE);
            ImageUtil.display(mSayImageView, vo.getSayImage());
        }
        if (TextUtils.isEmpty(vo.getSayContent())) {
            mSayContentView.setVisibility(View.GONE);
        } else {
            mSayContentView.setVisibility(View.VISIBLE);
            String content = vo.getSayContent();
            mSayContentView.setText(content);
        }
        if (isReceivedMessage()) {
            mTipView.setVisibility(View.VISIBLE);
            // Gender 1 on the current user picks 她 (she), any other value picks 他 (he); the line
            // then says that person viewed your post and said hi.
            mTipView.setText((UserHolder.get().getGender() == 1 ? "她" : "他") + "看了你的说说和你Say hi");
        } else {
            mTipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setBackgroundResource(boolean isLeft) {
        // Clears the container background and puts the left or right bubble on mContainerLayout,
        // with the wider x38 padding on the outer side; the tip text is indented by x20 on the
        // left side and x4 on the right.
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
        // Read receipts never show for this message type.
        readReceiptTextView.setVisibility(View.GONE);
    }

    @Override
    protected void showVipLockView(boolean show) {
        // Passes false whatever show is, so the lock view stays hidden.
        super.showVipLockView(false);
    }
}
