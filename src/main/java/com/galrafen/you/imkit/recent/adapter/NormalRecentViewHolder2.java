/*
 * Decides how much a one-to-one conversation row reveals, based on the current user in UserHolder
 * and the peer's cached MessageUserVo. The preview text can become the peer's profile summary or a
 * "[新消息]" placeholder instead of the message, and the read-status icon can be hidden. The mark
 * group, nickname colour and super-vip icon are set from the cache. When the cached user lacks a
 * super-like that the contact's tag carries, the tag is copied into the cache.
 */
package com.galrafen.you.imkit.recent.adapter;

import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.galrafen.you.imkit.cache.MessageUserCache;
import com.galrafen.you.imkit.cache.MessageUserVo;
import com.galrafen.you.imkit.recent.custom.IMConstants;
import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.imkit.session.extension.FirstBloodAttachment;
import com.galrafen.you.imkit.session.extension.LocalTipAttachment;
import com.galrafen.you.imkit.session.extension.ShootAttachment;
import com.galrafen.you.imkit.session.extension.WxExchangeAttachment;
import com.galrafen.you.libs.custom.Configs;
import com.galrafen.you.libs.custom.UserHolder;

public class NormalRecentViewHolder2 extends NormalRecentViewHolder {
    private View mSuperVipIcon;

    public NormalRecentViewHolder2(BaseQuickAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflate(BaseViewHolder holder, RecentContact data) {
        super.inflate(holder, data);
        // Like mMarkGroup, this view is only available after inflate, and updateNickLabel uses it
        // without a null check.
        mSuperVipIcon = holder.getView(R.id.mSuperVipIcon);
    }

    @Override
    protected String getContent(RecentContact recent) {
        // The lock only touches rows whose last message came from the peer; rows ending with our
        // own message show their normal preview.
        if (!recent.getFromAccount().equals(recent.getContactId())) {
            return super.getContent(recent);
        }
        if(!Configs.isCheckMessageLock()){
            return super.getContent(recent);
        }
        if (SessionHelper.isSystemAccount(recent.getContactId())) {
            return super.getContent(recent);
        }
        // A current user for whom isSVip or isBVip is true always sees the real preview.
        if (UserHolder.get().isSVip() || UserHolder.get().isBVip()) {
            return super.getContent(recent);
        }

        // These attachment types keep their normal preview even when every other lock condition
        // holds.
        if (recent.getAttachment() != null && (recent.getAttachment() instanceof WxExchangeAttachment
                || recent.getAttachment() instanceof FirstBloodAttachment
                || recent.getAttachment() instanceof ShootAttachment
                || recent.getAttachment() instanceof LocalTipAttachment)) {
            return super.getContent(recent);
        }

        // With the lock active, a missing cache entry gives the placeholder, and a peer whose vo
        // isSVip shows real content. Otherwise the peer's info text is shown; if getInfoText
        // returns an empty string, the placeholder is used instead.
        MessageUserVo vo = MessageUserCache.get().getUserInfo(recent.getContactId());
        if (vo == null) {
            return "[新消息]";
        }
        if (vo.isSVip()) {
            return super.getContent(recent);
        }
        String str = UserHolder.getInfoText(vo.getProvince(), vo.getEducation(), vo.getJob(), vo.getHeight(), vo.getConstellation());
        if (!TextUtils.isEmpty(str)) {
            return str;
        }

        return "[新消息]";
    }

    @Override
    protected void updateMsgStatus(RecentContact recent) {
        // Only an isSVip user always gets the base status icon. An isBVip user gets it only when
        // the peer's cached vo isClear, and everyone else has imgMsgStatus hidden.
        if (UserHolder.get().isSVip()) {
            super.updateMsgStatus(recent);
            return;
        }
        if (UserHolder.get().isBVip()) {
            MessageUserVo vo = MessageUserCache.get().getUserInfo(recent.getContactId());
            if (vo != null && vo.isClear()) {
                super.updateMsgStatus(recent);
                return;
            }
        }
        if (imgMsgStatus != null) {
            imgMsgStatus.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateNickLabel(RecentContact recent) {
        super.updateNickLabel(recent);
        // Mark precedence runs: cached super-like, then each-like, then the contact's super-like
        // tag, then the regular value marks. With no cache entry, only the tag is checked.
        MessageUserVo vo = MessageUserCache.get().getUserInfo(recent.getContactId());
        if (vo == null) {
            if (CommonUtil.isTagSet(recent, IMConstants.RECENT_TAG_SUPER_LIKE)) {
                mMarkGroup.setSuperLike();
            } else {
                mMarkGroup.setVisibleGone();
            }
        } else {
            if (vo.isSuperLike()) {
                mMarkGroup.setSuperLike();
            } else {
                if (vo.isEachLike()) {
                    mMarkGroup.setEachLike();
                } else {
                    if (CommonUtil.isTagSet(recent, IMConstants.RECENT_TAG_SUPER_LIKE)) {
                        // Copies the tag into the cached user, so later binds take the first
                        // branch from the cache.
                        vo.setSuperLike(true);
                        MessageUserCache.get().updateUser(vo, false);
                        mMarkGroup.setSuperLike();
                    } else {
                        mMarkGroup.setValue(vo.getAccount(), vo.isSVip(), vo.isAuthName(), vo.isAuthPerson());
                    }
                }
            }
        }
        if (tvNickname != null) {
            // The main colour marks peers whose cached vo isSVip; a missing cache entry falls back
            // to the normal text colour.
            if (vo != null && vo.isSVip()) {
                tvNickname.setTextColor(tvNickname.getContext().getResources().getColor(R.color.sy_w_main_dark));
            } else {
                tvNickname.setTextColor(tvNickname.getContext().getResources().getColor(R.color.sy_w_text_dark));
            }
        }
        mSuperVipIcon.setVisibility(vo != null && vo.isSVip() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isLongClickable() {
        return true;
    }
}
