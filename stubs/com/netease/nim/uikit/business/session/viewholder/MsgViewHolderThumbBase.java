// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * A message shown as a picture of its file (image, or a video's frame), fitted into
 * getImageMaxEdge().
 */
public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {

    protected ImageView thumbnail;

    public MsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * Longest edge (px) of a message picture: half the screen width. The SDK uses it as the
     * thumbnail size.
     */
    public static int getImageMaxEdge() {
        return (int) (0.5 * Resources.getSystem().getDisplayMetrics().widthPixels);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        thumbnail = new ImageView(context);
        thumbnail.setAdjustViewBounds(true);
        thumbnail.setMaxWidth(getImageMaxEdge());
        thumbnail.setMaxHeight(getImageMaxEdge());
        contentContainer.addView(thumbnail);
    }

    @Override
    protected void bindContentView() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment == null ? null : attachment.getThumbPath();
        thumbnail.setOnLongClickListener(longClickListener);
        if (TextUtils.isEmpty(path)) {
            thumbnail.setImageDrawable(null);
            return;
        }
        Glide.with(context).load(path)
                .apply(new RequestOptions().override(getImageMaxEdge()).fitCenter())
                .into(thumbnail);
    }

    @Override
    protected void setBackgroundResource(boolean isLeft) {
        contentContainer.setBackgroundResource(0);
    }
}
