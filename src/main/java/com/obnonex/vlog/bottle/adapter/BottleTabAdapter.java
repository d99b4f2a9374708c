/*
 * Supplies three fixed tab titles to a recycler-based tab strip. The selected tab is drawn bold,
 * in the darker color and at size x32 instead of x30. Tapping a tab passes its position, with
 * false, to the tab view's clickListener when one is set.
 */
package com.obnonex.vlog.bottle.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.galrafen.you.libs.utils.AndroidUtil;
import com.obnonex.vlog.R;

import i.farmer.widget.recyclerview.tabs.RecyclerTabViewAdapter;

import java.util.Arrays;

public class BottleTabAdapter extends RecyclerTabViewAdapter<String> {

    private Context mContext = null;

    public BottleTabAdapter(Context context) {
        super(R.layout.bottle_item_tab, Arrays.asList("解忧杂货铺", "我丢的", "我捡的"));
        mContext = context;
    }

    @Override
    protected void onBindData(RecyclerTabViewHolder holder, String name, boolean isSelect, int pos) {
        TextView itemView = (TextView) holder.itemView;
        itemView.getPaint().setFakeBoldText(isSelect);
        itemView.setTextColor(AndroidUtil.getColor(isSelect ? "#26282E" : "#999999"));
        itemView.setText(name);
        // The size is applied in raw pixels because getDimensionPixelSize already returns a pixel
        // value.
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                .getDimensionPixelSize(isSelect ? R.dimen.x32 : R.dimen.x30));
        //点击处理
        holder.itemView.setOnClickListener(v -> {
            // Taps do nothing until a clickListener has been set on the adapter.
            if (clickListener == null) {
                return;
            }
            clickListener.setCurrentItem(pos, false);
        });
    }
}
