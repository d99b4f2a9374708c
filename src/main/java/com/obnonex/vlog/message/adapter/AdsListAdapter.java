package com.obnonex.vlog.message.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.OnResult;
import com.galrafen.you.libs.utils.TimeUtil2;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.empty.SimpleEmptyView;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.custom.utils.RequestUtil;
import com.obnonex.vlog.message.model.AdsListVo;

import i.farmer.widget.recyclerview.decoration.LinearSpacingDecoration;

public class AdsListAdapter extends BaseQuickAdapter<AdsListVo, BaseViewHolder> {

    public OnResult<Integer> callback;

    public AdsListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.message_item_ads_list);

        setEmptyView(new SimpleEmptyView("暂无活动", R.drawable.sy_empty_data));

        closeChangeAnimations();

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        int spacing = mContext.getResources().getDimensionPixelOffset(R.dimen.x24);
        recyclerView.addItemDecoration(new LinearSpacingDecoration(spacing, spacing));
        recyclerView.setAdapter(this);
    }

    public void setCallback(OnResult<Integer> callback) {
        this.callback = callback;
    }

    @Override
    protected void convertData(BaseViewHolder helper, AdsListVo item, int position, boolean isSelected) {

        ImageUtil.display(helper.$ImageView(R.id.mImageView), item.getImage());
        helper.$TextView(R.id.mTitleView).setText(item.getTitle());

        View unreadView = helper.$View(R.id.mUnreadView);
        unreadView.setVisibility(item.isRead()?View.INVISIBLE:View.VISIBLE);

        String startTime = TimeUtil2.format2(item.getStartTime());
        String endTime = TimeUtil2.format2(item.getEndTime());
        helper.$TextView(R.id.mContentView).setText("活动时间："+startTime+"~"+endTime);

        helper.setOnRootClickListener(false,view -> {
            if (!item.isRead()) {
                item.setRead(true);
                notifyItemChanged(mData.indexOf(item));
                RequestUtil.adsListLook(item.getId());
                if (null != callback) {
                    callback.onResult(-1);
                }
            }
            JumpUtil.adsClick(mContext, item);
        });
    }

    public void allRead() {
        if (getDataItemCount() <= 0) {
            return;
        }
        for (AdsListVo vo : mData) {
            vo.setRead(true);
        }
        notifyDataSetChanged();
    }
}
