/*
 * Shows VIP price options in a two-column grid and tracks one selected option by index. The layout
 * of each row depends on how many items there are: a list of two, or the first two of three, use
 * the half-width layout and share a row, while every other item spans both columns. setData picks
 * the first selection, a row click moves it, and setSelectSubscriberWeek or removeSubscriber can
 * move it too. Each change redraws the whole list, and getSelected reads the index back.
 */
package com.obnonex.vlog.me.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.widget.list.adapter.BaseMultiQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.me.model.VipAuthPriceVo;

import java.util.List;

/**
 * 两列网格布局，半宽条目占一列
 */
public class VIPAuthPriceAdapter extends BaseMultiQuickAdapter<VipAuthPriceVo, BaseViewHolder> {

    /**
     * A value of -1 means nothing is selected; after setData it stays -1 only when the new list is
     * null or empty.
     */
    private int selectedIndex = -1;

    public VIPAuthPriceAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView, null);
        addItemType(0, R.layout.me_item_vip_auth_price);
        addItemType(1, R.layout.me_item_vip_auth_price_half);

        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // The span size follows the view type, so with three items positions 0 and 1 take one
        // column each and share a row, and position 2 spans both columns.
        super.setSpanSizeLookup((gridLayoutManager, i) -> {
            if (getDataItemViewType(i) == 1) {
                return 1;
            }

            return 2;
        });
        mRecyclerView.setAdapter(this);
    }

    @Override
    protected int getDataItemViewType(int position) {
        // Only the item count decides the type. Two items become 1,1, three become 1,1,0, and four
        // or more are all 0, which puts each item on a full-width row of its own.
        if (getDataItemCount() == 2) {
            return 1;
        }

        if (getDataItemCount() == 3 && position < 2) {
            return 1;
        }

        return 0;
    }

    @Override
    protected void convertData(BaseViewHolder helper, VipAuthPriceVo item, int itemType,
                               int position, boolean isPayLoads) {
        // The listener captures the position bound at this moment. notifyDataSetChanged rebinds
        // every row, so the previously chosen row loses its selected look.
        View.OnClickListener onClickListener = v -> {
            selectedIndex = position;
            VIPAuthPriceAdapter.this.notifyDataSetChanged();
        };
        helper.setOnRootClickListener(false, onClickListener);

        helper.$TextView(R.id.mMealName).setText(item.getName());
        helper.$TextView(R.id.mTagView).setText(item.getTag());
        helper.$View(R.id.mTagView).setVisibility(TextUtils.isEmpty(item.getTag()) ? View.GONE : View.VISIBLE);

        // The unit is appended only when it is non-empty; unit "月" gives "<money text>/月", and an
        // empty unit leaves the bare money text.
        String money = VipUtil.getMoneyText(item.getPrice());
        if (!TextUtils.isEmpty(item.getUnit())) {
            money += "/" + item.getUnit();
        }

        helper.$TextView(R.id.mMealPrice).setText(money);
        helper.$TextView(R.id.mMealContent).setText(item.getContent());
        helper.$View(R.id.mMealContent).setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);

        // The row at selectedIndex and its three text views are set disabled, and every other row
        // is enabled. Selection is shown only through this enabled state.
        boolean selected = position != selectedIndex;
        helper.itemView.setEnabled(selected);
        helper.$View(R.id.mMealName).setEnabled(selected);
        helper.$View(R.id.mMealPrice).setEnabled(selected);
        helper.$View(R.id.mMealContent).setEnabled(selected);
    }

    @Override
    public void setData(List<VipAuthPriceVo> newData) {
        // The index is set before super.setData so the rows bound for the new list see it. It is
        // the first item marked default, else 0; for example, defaults at 2 and 4 select 2.
        selectedIndex = -1;

        if (newData != null && newData.size() > 0) {
            for (int i = 0; i < newData.size(); i++) {
                if (newData.get(i).isDefault()) {
                    selectedIndex = i;
                    break;
                }
            }

            if (selectedIndex == -1) {
                selectedIndex = 0;
            }
        }

        super.setData(newData);
    }

    /**
     * 选中最后一个类型为1的价格，没有则选中第一个
     */
    public VipAuthPriceVo setSelectSubscriberWeek() {
        // The loop runs from the end, so the last type-1 item wins; for types [2,1,1] the index
        // becomes 2. With no type-1 item it falls back to 0. The method returns null and keeps the
        // old index when the list is null or empty.
        if (mData != null && mData.size() > 0) {
            selectedIndex = 0;

            for (int i = mData.size() - 1; i >= 0; i--) {
                if (mData.get(i).getType() == 1) {
                    selectedIndex = i;
                    break;
                }
            }

            notifyDataSetChanged();
            return mData.get(selectedIndex);
        }

        return null;
    }

    /**
     * 获取选择的价格
     */
    public VipAuthPriceVo getSelected() {
        if (getDataItemCount() <= 0) return null;

        if (selectedIndex >= 0 && selectedIndex < mData.size()) {
            return mData.get(selectedIndex);
        }

        return null;
    }

    /**
     * 移除类型为1和3的价格
     */
    public boolean removeSubscriber() {
        // Items are removed from the end backwards, so each removal shifts only indices already
        // checked. When a removal leaves items, the selection resets to 0. It returns true only if
        // something was removed.
        if (mData == null) return false;

        boolean removed = false;

        for (int i = mData.size() - 1; i >= 0; i--) {
            VipAuthPriceVo vo = mData.get(i);
            if (vo.getType() == 1 || vo.getType() == 3) {
                mData.remove(i);
                removed = true;
            }
        }

        if (removed) {
            if (mData.size() > 0) {
                selectedIndex = 0;
            }

            notifyDataSetChanged();
            return true;
        }

        return false;
    }

}
