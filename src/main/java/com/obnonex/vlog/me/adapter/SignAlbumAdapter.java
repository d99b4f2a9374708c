/*
 * Shows the chosen life photos in a three-column grid, followed by an "add" tile while the photo
 * count is below Constant.max_limit_album. The item count is padded by one and view types are
 * picked by position, so the extra trailing slot renders the add layout. The add tile asks the
 * callback for the remaining count. Photo tiles can be previewed or deleted, and deletion is
 * reported through onRemove.
 */
package com.obnonex.vlog.me.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.utils.image.ImageItem;
import com.galrafen.you.libs.widget.list.adapter.BaseMultiQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.activity.PreviewActivity;

public class SignAlbumAdapter extends BaseMultiQuickAdapter<ImageItem, BaseViewHolder> {

    private OnCallback callback;

    public SignAlbumAdapter(RecyclerView recyclerView, OnCallback callback) {
        super(recyclerView, null);

        // Type 0 is a photo tile and type 1 is the trailing add tile.
        addItemType(0, R.layout.me_item_album_sign);
        addItemType(1, R.layout.me_item_album_sign_add);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setAdapter(this);

        this.callback = callback;
    }

    @Override
    protected int getDataItemViewType(int position) {
        // Positions past the real photo count fall on the padded slot and get the add type.
        return position < super.getDataItemCount() ? 0 : 1;
    }

    @Override
    public int getDataItemCount() {
        // For example, 2 photos give 3 cells with the add tile last; at the limit no add tile is
        // shown.
        int count = super.getDataItemCount();
        // an extra "add" item while fewer than 6 photos are chosen
        return count < Constant.max_limit_album ? count + 1 : count;
    }

    @Override
    protected void convertData(BaseViewHolder helper, ImageItem item, int itemViewType, int position, boolean isSelected) {
        // The padded slot has no backing image, so a null item is treated as the add tile as well.
        if (itemViewType == 1 || item == null) {
            helper.setOnRootClickListener(false, (view) -> {
                // Calls the superclass count directly to count real photos only; the overridden
                // count includes the add slot.
                int remaining = Constant.max_limit_album - SignAlbumAdapter.super.getDataItemCount();
                if (remaining <= 0) {
                    ToastUtil.show("最多选择6张生活照");
                } else {
                    callback.onAdd(remaining);
                }
            });
        } else {
            ImageUtil.display(helper.$ImageView(R.id.mImageView), item.path);
            helper.$ImageView(R.id.mDeleteButton).setOnClickListener((view) -> {
                // Removes by the item's current index, then notifies the callback so it can react
                // to the smaller album.
                remove(mData.indexOf(item));
                callback.onRemove();
            });
            helper.setOnRootClickListener((view) -> PreviewActivity.preview(mContext, mData, mData.indexOf(item), true));
        }
    }

    @Override
    protected boolean isNotifyAll() {
        return true;
    }

    public interface OnCallback {
        void onAdd(int max);

        void onRemove();
    }
}
