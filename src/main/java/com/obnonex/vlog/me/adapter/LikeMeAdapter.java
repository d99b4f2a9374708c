/*
 * Builds the "who liked me" list on top of ActionUserAdapter, gating access by VIP level. A plain
 * VIP may open only entries before tipIndex, and an SVIP may open every entry. Any other tap, and
 * a tap on the tip row, leads to the SVIP purchase flow. The timestamp text and the tip wording
 * depend on the current user's gender.
 */
package com.obnonex.vlog.me.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.me.model.ActionUserVo;

public class LikeMeAdapter extends ActionUserAdapter {

    public LikeMeAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected boolean canClick() {
        return UserHolder.get().isSVip();
    }

    @Override
    protected void convertTip(BaseViewHolder helper) {
        // Gender value 1 selects the "喜欢我的人" wording; any other value selects "关注我的人".
        String tip = "开通【SVIP】\n" + (UserHolder.get().getGender() == 1 ? "查看以下喜欢我的人" : "查看以下关注我的人");
        helper.$TextView(R.id.mActionView).setText(tip);
        helper.setOnRootClickListener(false, (view) -> {
            goVip();
        });
    }

    @Override
    protected void convertItem(BaseViewHolder helper, ActionUserVo item) {
        super.convertItem(helper, item);

        String text = UserHolder.get().getGender() == 1 ? "喜欢" : "关注";
        helper.$TextView(R.id.mTimeView).setText(UserHolder.getCreatedTime(item.getCreated(), false) + text + "了你");

        helper.itemView.setClickable(true);
        helper.setOnRootClickListener(false, (view) -> {
            if (ButtonClickUtil.isFastClick()) {
                return;
            }

            // Uses the item's index in mData so it can be compared with tipIndex. For example,
            // with tipIndex 3 a plain VIP can open indices 0 to 2, and index 3 leads to the
            // purchase flow.
            int index = mData.indexOf(item);
            if (UserHolder.get().isSVip()) {
                look(item, index);
            } else if (UserHolder.get().isBVip()) {
                if (index < tipIndex) {
                    look(item, index);
                } else {
                    goVip();
                }
            } else {
                goVip();
            }
        });
    }

    private void goVip() {
        VipUtil.sVip(VIPFrom.like_me_1_000);
    }

    @Override
    protected boolean showVipTip() {
        return false;
    }
}
