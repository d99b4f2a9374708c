/*
 * Shows topics as a horizontal gallery of chips where each TopicVo carries its own selected flag.
 * setData marks the first topic and reports it through the callback before binding the list. A tap
 * goes through setCurrentItem, which rewrites every flag, redraws, smooth-scrolls to the chip and,
 * if asked, reports the choice.
 */
package com.obnonex.vlog.say.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.gallery.GalleryLayoutManager;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.say.model.TopicVo;

import i.farmer.widget.recyclerview.decoration.LinearSpacingDecoration;

import java.util.List;

public class PublishTopicAdapter extends BaseQuickAdapter<TopicVo, BaseViewHolder> {

    private OnCallback callback;
    private boolean isSetUnSelectedBg;//未选中是否设置背景

    public PublishTopicAdapter(RecyclerView mRecyclerView, int layoutID, boolean isSetUnSelectedBg, OnCallback callback) {
        super(mRecyclerView, layoutID);
        mRecyclerView.setLayoutManager(new GalleryLayoutManager(mContext));
        int interval = AndroidUtil.getDimen(R.dimen.x24);
        mRecyclerView.addItemDecoration(new LinearSpacingDecoration(interval, interval, 0, interval, 0));
        mRecyclerView.setAdapter(this);
        this.isSetUnSelectedBg = isSetUnSelectedBg;
        this.callback = callback;
    }

    @Override
    public void setData(List<TopicVo> data) {
        // Topic 0 is reported before super.setData binds the list, and the callback is called here
        // without a null check, so one must be passed to the constructor. Flags on the other
        // topics are left as they arrive.
        if (data != null && data.size() > 0) {
            data.get(0).setSelected(true);
            callback.callback(data.get(0), 0);
        }
        super.setData(data);
    }

    @Override
    protected void convertData(BaseViewHolder holder, final TopicVo item, int position, boolean isLast) {
        holder.$TextView(R.id.mTopicItemView).setText(item.getName());
        // Selected chips get the main background; unselected chips get the grey rounded one only
        // when isSetUnSelectedBg is true, otherwise resource 0 clears the background.
        holder.$TextView(R.id.mTopicItemView).setBackgroundResource(item.isSelected() ? R.drawable.wbg_main_r_50_g_0 : isSetUnSelectedBg ? R.drawable.wbg_f5f5f5_r_100 : 0);
        holder.$TextView(R.id.mTopicItemView).setEnabled(!item.isSelected());
        // The arrow view is looked up per bind and may be absent, since the item layout comes from
        // the caller's layoutID.
        if (holder.$View(R.id.mArrowView) != null) {
            holder.$View(R.id.mArrowView).setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }
        //点击事件
        holder.$TouchableButton(R.id.mTopicItemView).setOnClickListener(v -> setCurrentItem(mData.indexOf(item), true));
    }

    /**
     * Each flag is set true only when its index equals position, so a position outside the list
     * leaves every topic unselected.
     */
    public void setCurrentItem(int position, boolean isCallback) {
        //设置选中项
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).setSelected(i == position);
            }
            notifyDataSetChanged();
            mRecyclerView.smoothScrollToPosition(position);
            if (isCallback && callback != null) {
                callback.callback(mData.get(position), position);
            }
        }
    }

    public interface OnCallback {
        void callback(TopicVo item, int position);
    }
}
