/*
 * Drives the post-composing screen: a header row holds the topic picker and the text box, and each
 * data row is a picked image with a delete button. The header's callbacks save the chosen topic
 * type and the typed text into fields, and the caller reads them back through getContent and
 * getTopicType when publishing. Removing an image changes the adapter's own data list.
 */
package com.obnonex.vlog.say.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.image.ImageItem;
import com.galrafen.you.libs.widget.LimitedEditText;
import com.galrafen.you.libs.widget.image.ShapeImageView;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.say.utils.TopicUtil;

public class SayPublishAdapter extends BaseQuickAdapter<ImageItem, BaseViewHolder> {

    /**
     * Last text reported by the header's change listener; stays null until the text box changes.
     */
    private String content;
    /**
     * -1 until a topic is tapped in the header's topic list.
     */
    private int selectTopicType = -1;

    public SayPublishAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.say_item_publish_image);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(this);
        addHeaderView(getItemView(R.layout.say_item_publish_header, recyclerView));
        View footerView = new View(mContext);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(0, AndroidUtil.getDimen(R.dimen.x40)));
        addFooterView(footerView, -1, 1);
    }

    @Override
    protected void convertHeader(BaseViewHolder holder) {
        RecyclerView recyclerView = holder.$RecyclerView(R.id.mTopicView);
        // Header rebinds reuse the same view, so the adapter-null check makes the topic request
        // and topic adapter happen only once.
        if (recyclerView.getAdapter() == null) {
            TopicUtil.getTopicAndAds(1, 0, (topics, ads) -> new PublishTopicAdapter(
                    recyclerView, R.layout.say_item_publish_topic, true, (o, pos) -> {
                // Tapping a topic stores its type for getTopicType and shows its description under
                // the picker.
                selectTopicType = o.getType();
                holder.$TextView(R.id.mDesView).setText(o.getDes());
            }).setData(topics));
        }

        LimitedEditText editText = holder.$LimitedEditText(R.id.mContentView);
        editText.setMaxLength(Constant.max_say_text, true);
        editText.setOnChangedListener((input, s, c) -> {
            content = c;
        });
        editText.requestFocus();
    }

    @Override
    protected void convertData(BaseViewHolder holder, ImageItem item, int position, boolean payloads) {
        ShapeImageView imageView = (ShapeImageView) holder.$View(R.id.mImageView);
        ImageUtil.display(imageView, item.path, false);
        // The ratio is cleared when either dimension is 0 or less, so a recycled view does not
        // keep the ratio of an earlier image.
        if (item.width > 0 && item.height > 0)
            imageView.setRatio((int) item.width, (int) item.height);
        else
            imageView.clearRatio();
        holder.$ImageView(R.id.mDeleteButton).setOnClickListener(v -> {
            // The index is looked up when the click happens, not taken from the bound position:
            // after an earlier image is removed, later rows shift and their bound positions would
            // be stale.
            int index = mData.indexOf(item);
            remove(index);
        });
    }

    public String getContent() {
        return content;
    }

    public int getTopicType() {
        return selectTopicType;
    }

}
