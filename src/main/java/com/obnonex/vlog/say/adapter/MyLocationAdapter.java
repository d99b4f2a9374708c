/*
 * Lists candidate locations under a fixed header row labelled "don't show my location", and keeps
 * one selection as an index into the data list, where -1 means the header. setData finds the
 * passed location in the new list to set that index, then scrolls to it. Tapping an unselected row
 * or the header changes the index and redraws every row, and getCurrent turns the index back into
 * an item or null.
 */
package com.obnonex.vlog.say.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.say.model.LocationVo;

import java.util.List;

public class MyLocationAdapter extends BaseQuickAdapter<LocationVo, BaseViewHolder> {

    /**
     * Index into mData of the chosen location, or -1 when the header is chosen, so a new adapter
     * starts with no location shown.
     */
    private int current = -1;

    public MyLocationAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView, R.layout.say_item_my_location);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(this);
        OverScrollDecoratorHelper.setUpRefresh(mRecyclerView);
        // The header reuses the item layout, so convertHeader must hide its address view and set
        // its own label.
        addHeaderView(getItemView(R.layout.say_item_my_location, mRecyclerView));
    }

    @Override
    protected void convertHeader(BaseViewHolder holder) {
        // The header counts as selected only while current is -1, so exactly one of header or rows
        // shows the check mark.
        boolean selected = (current == -1);
        holder.itemView.setEnabled(!selected);
        holder.$View(R.id.mNameView).setEnabled(!selected);
        holder.$TextView(R.id.mNameView).setText("不显示我的位置");
        holder.$View(R.id.mCheckView).setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.itemView.setClickable(!selected);
        holder.$View(R.id.mAddressView).setVisibility(View.GONE);
        // A selected row gets no listener and is not clickable, so tapping the chosen entry again
        // does nothing.
        holder.itemView.setOnClickListener(selected ? null : v -> {
            current = -1;
            notifyDataSetChanged();
        });
    }

    public void setData(LocationVo current, List<LocationVo> data) {
        if (current == null || data == null || data.size() <= 0) {
            this.current = -1;
        } else {
            this.current = -1;
            for (int i = 0; i < data.size(); i++) {
                // Matching uses equals; if no item equals current, the index stays -1 and the
                // header is shown as selected.
                if (data.get(i).equals(current)) {
                    this.current = i;
                    break;
                }
            }
        }
        super.setData(data);
        // Adding the header count turns a data index into an adapter position: with the one
        // header, index 2 scrolls to position 3, and -1 scrolls to 0, the header itself.
        mRecyclerView.scrollToPosition(this.current + getHeaderItemCount());
    }

    @Override
    protected void convertData(BaseViewHolder holder, final LocationVo item, int position, boolean isLast) {
        // Selection is found with indexOf, which returns the first equal item, so if the list
        // holds equal items only the first can appear selected.
        boolean selected = current == mData.indexOf(item);
        holder.itemView.setEnabled(!selected);
        holder.$TextView(R.id.mNameView).setText(item.getName());
        holder.$TextView(R.id.mAddressView).setText(item.getAddress());
        // The address shows only when it is non-empty and the item's isShowAddress flag is set.
        holder.$View(R.id.mAddressView).setVisibility(TextUtils.isEmpty(item.getAddress()) || !item.isShowAddress() ? View.GONE : View.VISIBLE);
        holder.$View(R.id.mNameView).setEnabled(!selected);
        // Rows use INVISIBLE so unchecked rows keep the check mark's space, unlike the header,
        // which uses GONE.
        holder.$View(R.id.mCheckView).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setClickable(!selected);
        holder.itemView.setOnClickListener(selected ? null : v -> {
            current = mData.indexOf(item);
            notifyDataSetChanged();
        });
    }

    public LocationVo getCurrent() {
        // Returns null for -1 (header chosen) and for an index left beyond the list after the data
        // shrank.
        return current < 0 || current >= getDataItemCount() ? null : mData.get(current);
    }
}
