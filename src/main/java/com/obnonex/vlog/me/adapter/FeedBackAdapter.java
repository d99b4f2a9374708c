/*
 * Manages the horizontally scrolling image strip on the feedback screen, with a take-photo header
 * before the chosen images. The header button asks the callback for as many new images as still
 * fit under six. Each image can be removed in place or opened in PreviewActivity at its current
 * index. Spacing, horizontal over-scroll and gallery-style snapping are set up once in the
 * constructor.
 */
package com.obnonex.vlog.me.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.helper.GallerySnapHelper;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.utils.image.ImageItem;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.activity.PreviewActivity;

import i.farmer.widget.recyclerview.decoration.LinearSpacingDecoration;

public class FeedBackAdapter extends BaseQuickAdapter<ImageItem, BaseViewHolder> {

    private OnCallback callback;

    public FeedBackAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.me_item_feedback_img);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(this);

        // The take-photo tile is a header, so it is not counted by getDataItemCount and stays
        // ahead of the images.
        View view = getItemView(R.layout.me_item_feed_back_take_photo, recyclerView);
        addHeaderView(view, -1, RecyclerView.HORIZONTAL);

        int space = AndroidUtil.getDimen(R.dimen.x32);
        recyclerView.addItemDecoration(new LinearSpacingDecoration(0, space, 0, space, 0));

        // 1: horizontal over-scroll
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 1);

        new GallerySnapHelper().attachToRecyclerView(recyclerView);
    }

    @Override
    protected void convertHeader(BaseViewHolder helper) {
        super.convertHeader(helper);

        helper.$TouchableButton(R.id.mTakeButton).setOnClickListener((v) -> {
            if (callback != null) {
                // The cap applies to images only; for example, with 4 images the callback gets
                // onAdd(2), and with 6 a toast is shown instead.
                int max = 6;
                int remaining = max - getDataItemCount();
                if (remaining > 0) {
                    callback.onAdd(remaining);
                } else {
                    ToastUtil.show("最多上传6张图片");
                }
            }
        });
    }

    @Override
    protected void convertData(BaseViewHolder helper, ImageItem item, int position, boolean isSelected) {
        ImageUtil.display(helper.$ImageView(R.id.mImage), item.path, true);
        helper.$ImageView(R.id.mRemove).setOnClickListener((view) -> {
            // The item's index is looked up at tap time, so it stays correct after earlier
            // removals have shifted the list.
            remove(mData.indexOf(item));
        });
        helper.setOnRootClickListener((view) -> {
            PreviewActivity.preview(mContext, mData, mData.indexOf(item), true);
        });
    }

    public void setCallback(OnCallback callback) {
        this.callback = callback;
    }

    public interface OnCallback {
        void onAdd(int max);
    }
}
