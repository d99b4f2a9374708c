/*
 * Three-column grid showing at most Constant.max_show_album album images, followed by an add tile
 * while fewer are shown. setData trims the incoming list. Positions past the real data become the
 * add tile. The entry at index 5 carries the totalCount badge set through setTotalCount. Taps go
 * to the Callback given at construction: add, open the full album, or preview by index.
 */
package com.obnonex.vlog.me.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.IconButton;
import com.galrafen.you.libs.widget.list.adapter.BaseMultiQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.model.AlbumVo;

import java.util.List;

public class AlbumAdapter extends BaseMultiQuickAdapter<AlbumVo, BaseViewHolder> {

    private Callback callback;
    private int totalCount = 0;

    public AlbumAdapter(RecyclerView recyclerView, Callback callback) {
        super(recyclerView, null);

        addItemType(0, R.layout.me_item_album);
        addItemType(1, R.layout.me_item_album_add);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setAdapter(this);
        this.callback = callback;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void setData(List<AlbumVo> data) {
        if (data != null) {
            //只留6张
            for (int i = data.size() - 1; i >= Constant.max_show_album; i--) {
                data.remove(i);
            }
        }
        super.setData(data);
    }

    @Override
    protected int getDataItemViewType(int position) {
        // Any position past the real entries is the add tile.
        if (position < super.getDataItemCount()) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getDataItemCount() {
        int count = super.getDataItemCount();
        // Example: 4 images give 5 positions including the add tile, and a full set gives no add
        // tile.
        if (count < Constant.max_show_album) {
            return count + 1; //加上添加按钮
        }
        return count;
    }

    @Override
    protected void convertData(BaseViewHolder holder, AlbumVo data, int itemType,
                               int position, boolean isSelect) {
        // The add tile has no backing entry, so data is null there and only the add click is
        // bound.
        if (itemType == 1 || data == null) {
            holder.setOnRootClickListener(false, v -> callback.albumAdd());
            return;
        }
        ImageUtil.display(holder.$ImageView(R.id.mImageView), data.getUrl());
        int index = mData.indexOf(data);
        // The entry at index 5 shows totalCount only when it exceeds the display limit, and
        // tapping it opens the whole album instead of a preview.
        if (index == 5) {
            IconButton btn = (IconButton) holder.$View(R.id.mMoreView);
            btn.setVisibility(totalCount > Constant.max_show_album ? View.VISIBLE : View.GONE);
            btn.setText(totalCount + "");
            btn.setClickable(false);
            holder.$TouchableButton(R.id.mImageView)
                    .setOnClickListener(v -> callback.albumEnter());
        } else {
            holder.$View(R.id.mMoreView).setVisibility(View.GONE);
            holder.$TouchableButton(R.id.mImageView)
                    .setOnClickListener(v -> callback.albumPreview(mData.indexOf(data)));
        }
    }

    public interface Callback {

        void albumAdd();

        void albumEnter();

        void albumPreview(int position);
    }
}
