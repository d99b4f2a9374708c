package com.obnonex.vlog.message.adapter;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.widget.list.empty.EmptyView;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.home.dialog.AutoLikeDialog;

public class LikeEachOtherEmptyView extends EmptyView {
    @Override
    public int getLayoutId() {
        return R.layout.message_item_like_each_other_empty;
    }

    @Override
    public int getLabelViewId() {
        return 0;
    }

    @Override
    public int getIconViewId() {
        return 0;
    }

    @Override
    public int getIconDrawable() {
        return 0;
    }

    @Override
    public CharSequence getLabelValue() {
        return null;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);

        holder.$TextView(R.id.mContentView).setText(UserHolder.get().getGender() == 1 ?
                "相互喜欢的人才能聊天哦" : "相互关注的人才能聊天哦");
        holder.$TextView(R.id.mGoButton).setText(UserHolder.get().getGender() == 1 ?
                "一键喜欢" : "一键关注");
        holder.$TouchableButton(R.id.mGoButton).setOnClickListener(v -> AutoLikeDialog.request(true));
    }
}
