/*
 * Runs an endless carousel of user cards. When there is more than one user, getDataItemCount
 * reports Integer.MAX_VALUE and getItem wraps each position back onto the real list with modulo.
 * The constructor starts far into this virtual range so the list can scroll either way. The
 * current field holds the carousel position; next() advances it and scrolls there, and setCurrent
 * lets a caller sync it. A tap on any card calls the callback with null.
 */
package com.obnonex.vlog.me.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.OnResult;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.model.VipAuthUserVo;

import i.farmer.widget.recyclerview.decoration.LinearSpacingDecoration;

import java.util.List;

/**
 * 轮播效果
 */
public class VIPAuthUserAdapter extends BaseQuickAdapter<VipAuthUserVo, BaseViewHolder> {

    private int current = 0;
    private OnResult callback;

    public VIPAuthUserAdapter(RecyclerView mRecyclerView, List<VipAuthUserVo> newData, OnResult callback) {
        super(mRecyclerView, R.layout.me_item_vip_auth_user, newData);
        mRecyclerView.setAdapter(this);
        int space = AndroidUtil.getDimen(R.dimen.x207);
        mRecyclerView.addItemDecoration(new LinearSpacingDecoration(AndroidUtil.getDimen(R.dimen.x40), space, 0, space, 0));

        // getDataItemCount is the overridden one, so this checks for more than one user. A single
        // user gets a plain, non-looping list.
        if (getDataItemCount() > 1) {
            // With 5 users the start is 5000, and 5000 % 5 = 0, so the carousel opens on the first
            // user with about 5000 positions of room on each side.
            current = mData.size() * 1000;
            mRecyclerView.scrollToPosition(current);
        }

        this.callback = callback;
    }

    public void setCurrent(int current) {
        // Negative values are ignored, so current never goes below 0 through this setter.
        if (current >= 0) {
            this.current = current;
        }
    }

    /**
     * The position is not wrapped. The Integer.MAX_VALUE count gives it room, and getItem maps it
     * back onto the data.
     */
    public void next() {
        current += 1;
        mRecyclerView.smoothScrollToPosition(current);
    }

    @Override
    protected void convertData(BaseViewHolder helper, VipAuthUserVo item, int position, boolean isPayLoads) {
        helper.$TextView(R.id.mNameView).setText(item.getNickname());
        helper.$TextView(R.id.mAgeCityTv).setText(UserHolder.getAgeProvinceText(item.getAge(), item.getProvince()));
        ImageUtil.display(helper.$ImageView(R.id.mHeadView), item.getHead());

        helper.setOnRootClickListener(false, v -> callback.onResult(null));
    }

    @Override
    public int getDataItemCount() {
        if (mData != null && mData.size() > 0) {
            if (mData.size() == 1) return 1;

            // 大于一个才可以循环滚动
            return Integer.MAX_VALUE;
        }

        return 0;
    }

    @Override
    public VipAuthUserVo getItem(int position) {
        if (mData != null && mData.size() > 0) {
            // The virtual position wraps onto the list; position 5003 with 5 users shows the user
            // at index 3.
            return super.getItem(position % mData.size());
        }

        return null;
    }

}
