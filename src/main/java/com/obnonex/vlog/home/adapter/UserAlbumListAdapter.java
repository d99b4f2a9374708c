/*
 * Shows all album photos in a three-column grid with spacing and an empty-state view, and a tap
 * opens a preview of the whole list at that photo. The constructor also hooks a Glide
 * RecyclerViewPreloader onto scrolling. The inner PreloadModelProvider gives it the photo at each
 * upcoming position and a centre-cropped request at a fixed square size, so images ahead of the
 * visible rows are fetched before they are bound.
 */
package com.obnonex.vlog.home.adapter;


import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.decoration.GridItemDecoration;
import com.galrafen.you.libs.widget.list.empty.SimpleEmptyView;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.activity.PreviewActivity;
import com.obnonex.vlog.me.model.AlbumVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserAlbumListAdapter extends BaseQuickAdapter<AlbumVo, BaseViewHolder> {

    public UserAlbumListAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView, R.layout.me_item_album_list);
        setEmptyView(new SimpleEmptyView("暂无照片", R.drawable.sy_empty_data));

        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerView.addItemDecoration(new GridItemDecoration(AndroidUtil.getDimen(R.dimen.x6), 0));
        mRecyclerView.setAdapter(this);

        PreloadModelProvider preloadModelProvider = new PreloadModelProvider();
        int preloadSize = AndroidUtil.getDimen(R.dimen.x246);
        FixedPreloadSizeProvider<AlbumVo> sizeProvider = new FixedPreloadSizeProvider<>(preloadSize, preloadSize);
        // Preloads up to 24 items ahead of the scroll position, using the fixed square size from
        // the size provider.
        RecyclerViewPreloader<AlbumVo> preloader = new RecyclerViewPreloader(Glide.with(mContext), preloadModelProvider, sizeProvider, 24);
        mRecyclerView.addOnScrollListener(preloader);
    }

    @Override
    protected void convertData(BaseViewHolder holder, AlbumVo item, int position, boolean isSelect) {
        ImageUtil.display(holder.$ImageView(R.id.mImageView), item.getUrl(), AndroidUtil.getDimen(R.dimen.x186));
        // The preview index comes from indexOf, which returns the first equal item, so with
        // duplicate entries the preview opens at the first copy.
        holder.setOnRootClickListener(v -> PreviewActivity.preview3(mContext, mData, mData.indexOf(item), false));
    }

    class PreloadModelProvider implements ListPreloader.PreloadModelProvider<AlbumVo> {

        @Override
        public List<AlbumVo> getPreloadItems(int position) {
            // A missing or empty list, or a position past the end, yields no preload work instead
            // of an out-of-range get.
            if (mData == null || mData.size() <= 0 || position >= mData.size()) {
                return Collections.emptyList();
            }
            AlbumVo markCity = mData.get(position);
            List<AlbumVo> list = new ArrayList<>();
            list.add(markCity);
            return list;
        }

        @Override
        public RequestBuilder<?> getPreloadRequestBuilder(AlbumVo item) {
            // Uses the same x246 square as the size provider, so the request and the declared
            // preload size agree.
            int size = AndroidUtil.getDimen(R.dimen.x246);
            return Glide.with(mContext)
                    .load(item.getUrl())
                    .override(size, size)
                    .centerCrop();
        }
    }

}
