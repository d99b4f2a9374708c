/*
 * Shows a three-column grid of at most nine user avatars and joins their uids into one
 * comma-separated string. setData trims the incoming list before the base adapter stores it.
 * convertData binds each cell, and getIds reads the stored rows.
 */
package com.obnonex.vlog.home.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.home.model.OtherUserVo;

import java.util.List;

/**
 * 自动点赞界面
 */
public class AutoLikeAdapter extends BaseQuickAdapter<OtherUserVo, BaseViewHolder> {
    public AutoLikeAdapter(RecyclerView mListView) {
        super(mListView, R.layout.home_item_auto_like);
        mListView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mListView.setAdapter(this);
    }

    @Override
    public void setData(List<OtherUserVo> data) {
        // Removes items from the end down to index 9, so a list of 12 keeps indices 0 to 8. This
        // changes the caller's list in place.
        if (data != null) { // 最多只显示 9 张头像
            for (int i = data.size() - 1; i >= 9; i--) {
                data.remove(i);
            }
        }
        super.setData(data);
    }

    @Override
    protected void convertData(BaseViewHolder holder, OtherUserVo data, int position, boolean isSelected) {
        ImageView mHeadView = (ImageView) holder.itemView;
        mHeadView.setBackgroundResource(UserHolder.getDefaultAvatar(data.getGender()));
        ImageUtil.display(mHeadView, data.getHead());
    }

    public String getIds() {
        // An empty list gives null, not an empty string; users "a" and "b" give "a,b".
        if (getDataItemCount() <= 0) return null;
        String ids = null;
        for (OtherUserVo data : mData) {
            if (ids == null) {
                ids = data.getUid();
            } else {
                ids += "," + data.getUid();
            }
        }
        return ids;
    }
}
