// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;

import com.galrafen.you.imkit.session.extension.SuperLikeAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * The app's super-like message (registered for its SuperLikeAttachment): its text, or
 * "[超级喜欢你]" when it has none.
 */
public class MsgViewHolderSuperLike extends MsgViewHolderText {

    public MsgViewHolderSuperLike(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getDisplayText() {
        SuperLikeAttachment attachment = (SuperLikeAttachment) message.getAttachment();
        if (attachment == null || TextUtils.isEmpty(attachment.getContent())) {
            return "[超级喜欢你]";
        }
        return attachment.getContent();
    }
}
