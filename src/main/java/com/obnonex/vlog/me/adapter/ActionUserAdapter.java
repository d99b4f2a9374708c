/*
 * Abstract two-column grid adapter for user entries. It can insert one full-width tip row at
 * tipIndex when showVipTip() is true and there is data. Adapter positions before tipIndex map
 * directly to data, tipIndex yields null and is drawn by convertTip, and later positions shift
 * back by one. Subclasses decide the tip content, whether to show it, and whether entries past
 * tipIndex are readable (canClick). look reports newly read ids through the callback, refreshes
 * the row and opens the user's home page.
 */
package com.obnonex.vlog.me.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.OnResult;
import com.galrafen.you.libs.widget.MarkGroup;
import com.galrafen.you.libs.widget.list.adapter.BaseMultiQuickAdapter;
import com.galrafen.you.libs.widget.list.empty.SimpleEmptyView;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.model.ActionUserVo;
import com.obnonex.vlog.me.utils.ActionUserUtil;

public abstract class ActionUserAdapter extends BaseMultiQuickAdapter<ActionUserVo,
        BaseViewHolder> {

    /**
     * Receives the id of each unread entry opened through look; it must be set before look handles
     * an unread entry.
     */
    private OnResult<Integer> callback;

    /**
     * The adapter position where the tip row goes; it is only used while showVipTip() is true.
     */
    protected int tipIndex = 0;    //SVIP会员提示位置

    public ActionUserAdapter(RecyclerView recyclerView) {
        super(recyclerView, null);
        super.closeChangeAnimations();

        addItemType(0, R.layout.me_action_item_user);
        addItemType(1, R.layout.me_action_item_user_svip);
        setEmptyView(new SimpleEmptyView("暂无消息", R.drawable.sy_empty_msg));
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // The tip row spans both grid columns, and every other row takes one.
        super.setSpanSizeLookup((gridLayoutManager, position) -> {
            if (showVipTip() && position == tipIndex) {
                return 2;
            }
            return 1;
        });
        recyclerView.setAdapter(this);
    }

    public void setCallback(OnResult<Integer> callback) {
        this.callback = callback;
    }

    @Override
    public int getDataItemCount() {
        if (!showVipTip()) {
            return super.getDataItemCount();
        }
        // Example: 5 entries with the tip give 6 positions, while 0 entries stay 0, so an empty
        // list gets no lone tip row.
        int count = super.getDataItemCount();
        if (count > 0) {
            return count + 1;
        }
        return count;
    }

    @Override
    protected int getDataItemViewType(int position) {
        if (!showVipTip()) {
            return 0;
        }
        if (position == tipIndex) {
            return 1;
        }
        return 0;
    }

    @Override
    public ActionUserVo getItem(int position) {
        if (!showVipTip()) {
            return super.getItem(position);
        }

        // With tipIndex 2, positions 0 and 1 return entries 0 and 1, position 2 returns null for
        // the tip, and position 3 returns entry 2.
        if (position < tipIndex) {
            return super.getItem(position);
        } else if (position == tipIndex) {
            return null;
        } else {
            return super.getItem(position - 1);
        }
    }

    @Override
    protected void convertData(BaseViewHolder holder, ActionUserVo data,
                               int itemType, int position, boolean isSelect) {
        if (itemType == 1) {
            convertTip(holder);
            return;
        }
        convertItem(holder, data);
    }

    protected void convertItem(BaseViewHolder holder, ActionUserVo data) {
        // Padding is chosen by the entry's index in mData. Even indices get the outer x16 on the
        // left and the inner x7 on the right, and only indices 0 and 1 get the x40 top padding.
        int index = mData.indexOf(data);
        boolean isLeft = index % 2 == 0;
        holder.itemView.setPadding(AndroidUtil.getDimen(isLeft ? R.dimen.x16 : R.dimen.x7),
                index / 2 == 0 ? AndroidUtil.getDimen(R.dimen.x40) : 0,
                AndroidUtil.getDimen(isLeft ? R.dimen.x7 : R.dimen.x16),
                AndroidUtil.getDimen(R.dimen.x40));

        int defaultId = UserHolder.getDefaultAvatar(data.getGender());
        ImageUtil.display(holder.$ImageView(R.id.mHeadView), data.getHead());
        holder.$ImageView(R.id.mHeadView).setBackgroundResource(defaultId);
        holder.$View(R.id.mUnreadView).setVisibility(data.isRead() ? View.GONE : View.VISIBLE);
        ((MarkGroup) holder.$View(R.id.mMarkGroup)).setSmallValue(
                data.getUid(), data.isSVip(), data.isAuthName(), data.isAuthPerson());
        holder.$TextView(R.id.mNameView).setText(data.getNickname());
        holder.$TextView(R.id.mAgeView).setText(UserHolder.getText(data.getAge(), "岁"));
        holder.$TextView(R.id.mTagView).setText(ActionUserUtil.getOtherInfo(data));

        // When entries cannot be opened, those at data index tipIndex or later get the blurred
        // background, and their name, age and tag are hidden.
        boolean hideIcon = !canClick() && mData.indexOf(data) >= tipIndex;
        if (hideIcon) {
            holder.$View(R.id.mInfoContainer).setBackgroundResource(R.drawable.me_bg_blur_info);
        } else {
            holder.$View(R.id.mInfoContainer).setBackgroundResource(0);
        }
        holder.$TextView(R.id.mNameView).setVisibility(hideIcon ? View.INVISIBLE : View.VISIBLE);
        holder.$TextView(R.id.mAgeView).setVisibility(hideIcon ? View.INVISIBLE : View.VISIBLE);
        holder.$TextView(R.id.mTagView).setVisibility(hideIcon ? View.INVISIBLE : View.VISIBLE);
    }

    public void clearUnread() {
        if (getDataItemCount() <= 0) {
            return;
        }
        // Walks mData rather than adapter positions, so the tip row is never touched and every
        // entry becomes read.
        for (int pos = 0; pos < mData.size(); pos++) {
            mData.get(pos).setRead(true);
        }
        notifyDataSetChanged();
    }

    protected void look(ActionUserVo data, int position) {
        if (!data.isRead()) {
            callback.onResult(data.getId());
            data.setRead(true);
            data.setLook(true);
            // A position at or after tipIndex is moved past the tip row before notifying. For
            // example, tipIndex 2 and position 2 refresh adapter position 3.
            if (showVipTip() && position >= tipIndex) {
                position += 1;
            }
            notifyItemChanged(position);
        }
        //进入主页
        JumpUtil.home(data.getUid());
    }

    protected abstract void convertTip(BaseViewHolder holder);

    protected abstract boolean canClick();

    protected abstract boolean showVipTip();
}
