/*
 * Shows users the current user has liked in a two-column grid with an empty-state view. Each cell
 * gets position-dependent padding, avatar, badges, name, age and a timestamp line. Tapping a cell
 * opens that user's home page unless the tap follows too quickly after the previous one.
 */
package com.obnonex.vlog.me.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.MarkGroup;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.empty.SimpleEmptyView;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.model.ActionUserVo;
import com.obnonex.vlog.me.utils.ActionUserUtil;

public class ILikeUserAdapter extends BaseQuickAdapter<ActionUserVo, BaseViewHolder> {

    public ILikeUserAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.me_action_item_user);

        setEmptyView(new SimpleEmptyView("暂无消息", R.drawable.sy_empty_msg));

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setAdapter(this);
    }

    @Override
    protected void convertData(BaseViewHolder helper, ActionUserVo item, int position, boolean isSelected) {
        // Even positions are the left column. Outer sides get x16 and inner sides x7, and only the
        // first row (position 0 or 1) gets top padding. For example, position 1 gets x7 left, x40
        // top, x16 right and x40 bottom.
        boolean isLeft = position % 2 == 0;
        helper.itemView.setPadding(
            AndroidUtil.getDimen(isLeft ? R.dimen.x16 : R.dimen.x7),
            position / 2 == 0 ? AndroidUtil.getDimen(R.dimen.x40) : 0,
            AndroidUtil.getDimen(isLeft ? R.dimen.x7 : R.dimen.x16),
            AndroidUtil.getDimen(R.dimen.x40)
        );

        int defaultAvatar = UserHolder.getDefaultAvatar(item.getGender());
        ImageUtil.display(helper.$ImageView(R.id.mHeadView), item.getHead());
        helper.$ImageView(R.id.mHeadView).setBackgroundResource(defaultAvatar);

        // This list never shows the unread marker, since the shared item layout includes one.
        helper.$View(R.id.mUnreadView).setVisibility(View.GONE);

        MarkGroup markGroup = (MarkGroup) helper.$View(R.id.mMarkGroup);
        markGroup.setSmallValue(item.getUid(), item.isSVip(), item.isAuthName(), item.isAuthPerson());

        helper.$TextView(R.id.mNameView).setText(item.getNickname());
        helper.$TextView(R.id.mAgeView).setText(UserHolder.getText(item.getAge(), "岁"));
        helper.$TextView(R.id.mTagView).setText(ActionUserUtil.getOtherInfo(item));
        // The wording depends on the signed-in user's gender: value 2 selects "关注了他" and any other
        // value selects "喜欢了她".
        String text = UserHolder.get().getGender() == 2 ? "关注了他" : "喜欢了她";
        helper.$TextView(R.id.mTimeView).setText(UserHolder.getCreatedTime(item.getCreated()) + text);

        helper.itemView.setClickable(true);
        // Fast repeat taps are dropped so one tap cannot open the home page twice.
        helper.setOnRootClickListener(false, (view) -> {
            if (ButtonClickUtil.isFastClick()) {
                return;
            }
            JumpUtil.home(item.getUid());
        });
    }
}
