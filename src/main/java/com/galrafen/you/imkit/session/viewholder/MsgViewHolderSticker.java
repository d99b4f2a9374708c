/*
 * Shows a sticker message by building an asset URL from the attachment and passing it to
 * ImageUtil.display. The bubble and the read receipt are switched off.
 */
package com.galrafen.you.imkit.session.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.galrafen.you.imkit.session.extension.StickerAttachment;
import com.galrafen.you.libs.utils.ImageUtil;

/**
 * 贴图表情消息：显示贴图 (assets/sticker/分类/贴图名)，不带气泡。
 */
public class MsgViewHolderSticker extends MsgViewHolderBase {

    private ImageView mStickerView;

    public MsgViewHolderSticker(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_message_sticker;
    }

    @Override
    protected void inflateContentView() {
        mStickerView = (ImageView) findViewById(R.id.mStickerView);
    }

    @Override
    protected void bindContentView() {
        StickerAttachment attachment = (StickerAttachment) message.getAttachment();
        // A message without an attachment leaves the image view as it was last bound.
        if (attachment == null) {
            return;
        }
        ImageUtil.display(mStickerView, "file:///android_asset/sticker/" + attachment.getCategory() + "/" + attachment.getItem());
    }

    /**
     * Resource 0 clears the container's background.
     */
    @Override
    protected void setBackgroundResource(boolean isLeft) {
        // 贴图本身即内容，不要气泡
        contentContainer.setBackgroundResource(0);
    }

    @Override
    protected void setReadReceipt() {
        readReceiptTextView.setVisibility(View.GONE);
    }
}
