/*
 * Shows stories in a horizontal strip that repeats without end. The constructor sets up the
 * layout, spacing, adapter and snapping on the auto-polling list it receives, and starts it
 * scrolling. getDataItemCount reports a practically endless count, and getItem wraps each position
 * back onto the real data, so the strip cycles through the same stories.
 */
package com.obnonex.vlog.home.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galrafen.you.libs.helper.GallerySnapHelper;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.prefecture.widget.AutoPollRecyclerView;
import com.obnonex.vlog.story.activity.StoryDetailActivity;
import com.obnonex.vlog.story.model.StoryUserVo;

import i.farmer.widget.recyclerview.decoration.LinearSpacingDecoration;

import java.util.List;

public class LoveStoryAdapter extends BaseQuickAdapter<StoryUserVo, BaseViewHolder> {

    public LoveStoryAdapter(AutoPollRecyclerView mRecyclerView, List<StoryUserVo> list) {
        super(mRecyclerView, R.layout.home_item_love_story, list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        int _spacing = AndroidUtil.getDimen(R.dimen.x22);
        mRecyclerView.addItemDecoration(new LinearSpacingDecoration(_spacing, 0, 0, 0, 0));

        mRecyclerView.setAdapter(this);
        new GallerySnapHelper().attachToRecyclerView(mRecyclerView);

        // Auto-scrolling starts only for two or more stories; a null, empty or single-story list
        // stays still.
        if (list != null && list.size() > 1)
            mRecyclerView.start();
    }

    @Override
    public StoryUserVo getItem(int position) {
        // Wraps the unbounded position onto the data: with 3 stories, position 7 gives 7 % 3 = 1,
        // the second story.
        return super.getItem(position % mData.size());
    }

    @Override
    public int getDataItemCount() {
        // Integer.MAX_VALUE lets the list scroll on without ever reaching an end; an empty list shows nothing.
        return mData == null || mData.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    protected void convertData(BaseViewHolder holder, StoryUserVo item, int position, boolean isSelect) {
        ImageUtil.display(holder.$ImageView(R.id.mStoreItemView), item.getImage());
        holder.$TextView(R.id.mStoreTagView).setText(item.getSpeed());

        // A tap opens the detail page for that story's id.
        holder.itemView.setOnClickListener(v -> StoryDetailActivity.enter(item.getId()));
    }

}
