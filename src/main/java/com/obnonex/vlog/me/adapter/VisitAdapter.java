/*
 * Specializes ActionUserAdapter for the list of people who visited the user, through its canClick,
 * showVipTip, convertTip and convertItem hooks. Only SVip or BVip users can open a visitor, and
 * everyone else gets a tip row. Both the tip and a blocked row click start VIP authentication with
 * the source VIPFrom.visit_1_00000.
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

/**
 * 访问我的人
 */
public class VisitAdapter extends ActionUserAdapter {

    public VisitAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView);
    }

    @Override
    protected boolean canClick() {
        return UserHolder.get().isSVip() || UserHolder.get().isBVip();
    }

    @Override
    protected boolean showVipTip() {
        // The tip is shown exactly when clicking is not allowed, so both depend on the same
        // membership check.
        return !canClick();
    }

    @Override
    protected void convertTip(BaseViewHolder helper) {
        helper.$TextView(R.id.mActionView).setText("开通【认证会员】\n查看以下访问我的人");
        helper.setOnRootClickListener(false, v -> {
            goVip();
        });
    }

    @Override
    protected void convertItem(BaseViewHolder helper, ActionUserVo item) {
        super.convertItem(helper, item);

        helper.$TextView(R.id.mTimeView).setText(UserHolder.getCreatedTime(item.getCreated(), false) + "访问了你");
        helper.itemView.setClickable(true);
        helper.setOnRootClickListener(false, v -> {
            // Rapid repeat taps are dropped before any membership check or navigation.
            if (ButtonClickUtil.isFastClick()) return;

            // The index is looked up at click time, so it follows the current list order, and
            // membership is checked again so a status change after binding still counts.
            int index = mData.indexOf(item);
            if (UserHolder.get().isSVip() || UserHolder.get().isBVip()) {
                look(item, index);
            } else {
                goVip();
            }
        });
    }

    private void goVip() {
        VipUtil.auth(VIPFrom.visit_1_00000);
    }

}
