/*
 * Three-column grid of every album image, with an add tile fixed at adapter position 0 and Glide
 * preloading while scrolling. Every position p from 1 up maps to mData index p-1: getDataItemCount
 * adds one, getItem subtracts one, and only position 0 has type 1. PreloadModelProvider applies
 * the same shift, so preloaded images line up with the rows about to appear. The Callback must be
 * set through setCallback before the add tile or an image is tapped.
 */
package com.obnonex.vlog.me.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseMultiQuickAdapter;
import com.galrafen.you.libs.widget.list.decoration.GridItemDecoration;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.model.AlbumVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumListAdapter extends BaseMultiQuickAdapter<AlbumVo, BaseViewHolder> {

    private Callback callback;

    public AlbumListAdapter(RecyclerView recyclerView) {
        super(recyclerView, null);

        addItemType(0, R.layout.me_item_album_list);
        addItemType(1, R.layout.me_item_album_list_add);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.addItemDecoration(new GridItemDecoration(AndroidUtil.getDimen(R.dimen.x6), 0));
        recyclerView.setAdapter(this);

        PreloadModelProvider modelProvider = new PreloadModelProvider();
        int preloadSize = AndroidUtil.getDimen(R.dimen.x246);
        FixedPreloadSizeProvider<AlbumVo> sizeProvider = new FixedPreloadSizeProvider<>(preloadSize, preloadSize);
        // Preloads up to 24 items ahead of the scroll, at the fixed x246 size.
        recyclerView.addOnScrollListener(new RecyclerViewPreloader<>(
                Glide.with(mContext), modelProvider, sizeProvider, 24));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getDataItemCount() {
        // Example: 10 images give 11 positions, with the add tile first.
        return super.getDataItemCount() + 1;
    }

    @Override
    public AlbumVo getItem(int position) {
        // Shifts past the add tile, so position 3 returns mData index 2. Position 0 is drawn as
        // the add tile whether or not data is null.
        return super.getItem(position - 1);
    }

    @Override
    protected int getDataItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 0;
    }

    @Override
    protected void convertData(BaseViewHolder holder, AlbumVo data, int itemType,
                               int position, boolean isSelect) {
        if (itemType == 1 || data == null) {
            holder.setOnRootClickListener(false, v -> callback.add());
            return;
        }
        ImageUtil.display(holder.$ImageView(R.id.mImageView), data.getUrl(), AndroidUtil.getDimen(R.dimen.x186));
        // Hands over the whole list together with the tapped image's index in it, so the preview
        // can page through every image.
        holder.setOnRootClickListener(view -> callback.preview(mData, mData.indexOf(data)));
    }

    public interface Callback {

        void add();

        void preview(List<AlbumVo> data, int position);
    }

    /**
     * 相册列表预加载
     */
    class PreloadModelProvider implements ListPreloader.PreloadModelProvider<AlbumVo> {

        @Override
        public List<AlbumVo> getPreloadItems(int position) {
            // The adapter position is shifted past the add tile to an mData index. It returns a
            // one-item list, or an empty list when the data is empty or the index is out of range.
            int index = position - 1;
            if (mData != null && index >= 0 && index < mData.size()) {
                AlbumVo vo = mData.get(index);
                List<AlbumVo> list = new ArrayList<>();
                list.add(vo);
                return list;
            }
            return Collections.emptyList();
        }

        @Override
        public RequestBuilder<?> getPreloadRequestBuilder(AlbumVo item) {
            // Builds the request fetched ahead of scrolling: the image URL loaded at an x246
            // square and center-cropped.
            int size = AndroidUtil.getDimen(R.dimen.x246);
            return Glide.with(mContext)
                    .load(item.getUrl())
                    .override(size, size)
                    .centerCrop();
        }
    }
}
