/*
 * Feeds a ViewPager2 with full-screen image pages, one per IPreviewVo URL. Each page loads its
 * bitmap through ImageUtil with a Glide ImageViewTarget. Once loaded, it shows either a normal
 * ImageView or a zoomable subsampling view for long images. Tapping a page calls the close
 * callback, and getData gives bounds-checked access to the page items.
 */
package com.obnonex.vlog.me.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.model.IPreviewVo;

public class PreviewAdapter<T extends IPreviewVo> extends BaseQuickAdapter<T, BaseViewHolder> {

    private OnCallback callback;

    public PreviewAdapter(ViewPager2 pager2) {
        // ViewPager2 keeps its pages in an internal RecyclerView at child 0, and the base adapter
        // is given that view.
        super((RecyclerView) pager2.getChildAt(0), R.layout.me_item_preview);

        pager2.setAdapter(this);
    }

    public void setCallback(OnCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void convertData(BaseViewHolder helper, T item, int position, boolean isSelected) {
        // The callback is used without a null check, so setCallback must come before pages are
        // bound.
        helper.setOnRootClickListener(v -> callback.onClose());
        ImageUtil.display(helper.itemView.getContext(), item.getUrl(), new ImageViewTarget<Bitmap>(helper.$ImageView(R.id.mNormalView)) {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                helper.$ImageView(R.id.mNormalView).setImageResource(0);
                helper.$View(R.id.mNormalView).setVisibility(View.GONE);
                helper.$View(R.id.mLongView).setVisibility(View.GONE);
            }

            @Override
            protected void setResource(@Nullable Bitmap resource) {
                if (resource != null) {
                    // MediaUtils.isLongImg decides from width and height which of the two views is
                    // shown; the other is hidden so only one is ever visible.
                    boolean isLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                    SubsamplingScaleImageView longImageView = (SubsamplingScaleImageView) helper.$View(R.id.mLongView);
                    longImageView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                    helper.$View(R.id.mNormalView).setVisibility(isLongImg ? View.GONE : View.VISIBLE);
                    if (isLongImg) {
                        longImageView.setQuickScaleEnabled(true);
                        longImageView.setZoomEnabled(true);
                        longImageView.setPanEnabled(true);
                        longImageView.setDoubleTapZoomDuration(100);
                        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                        longImageView.setDoubleTapZoomDpi(2);
                        // Long images are handed to the subsampling view as a bitmap source with a
                        // fixed initial state. Double-tap zoom, pan and quick-scale are enabled
                        // just before this.
                        longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                    } else {
                        helper.$ImageView(R.id.mNormalView).setImageBitmap(resource);
                    }
                }
            }
        });
    }

    @Nullable
    public T getData(int position) {
        if (mData != null && position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public interface OnCallback {
        void onClose();
    }
}
