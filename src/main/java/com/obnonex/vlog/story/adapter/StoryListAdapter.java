/*
 * Shows story cards in a two-column vertical staggered grid, with an empty view when there are no
 * items and a blank spacer after the last card. Each card's cover is sized to its image's aspect
 * ratio, which is what makes the columns stagger. Tapping a card opens the story's detail screen
 * by id.
 */
package com.obnonex.vlog.story.adapter;

import android.view.ViewGroup;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.image.ShapeImageView;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.empty.SimpleEmptyView;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.story.activity.StoryDetailActivity;
import com.obnonex.vlog.story.model.StoryUserVo;

public class StoryListAdapter extends BaseQuickAdapter<StoryUserVo, BaseViewHolder> {

    public StoryListAdapter(RecyclerView rv) {
        super(rv, R.layout.story_item_list_user);
        setEmptyView(new SimpleEmptyView("暂无数据", R.drawable.sy_empty_data));
        rv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rv.setAdapter(this);
        // The spacer has zero width and a fixed height taken from R.dimen.x180, adding room below
        // the last row.
        Space space = new Space(mContext);
        space.setLayoutParams(new ViewGroup.LayoutParams(0, AndroidUtil.getDimen(R.dimen.x180)));
        addFooterView(space);
    }

    @Override
    protected void convertData(BaseViewHolder vh, StoryUserVo data, int position, boolean payload) {
        ShapeImageView image = (ShapeImageView) vh.$View(R.id.mCoverView);
        // Both sizes must be positive to use the real ratio; for example, 600x900 gives a 2:3
        // cover. A missing or zero size falls back to a square.
        if (data.getImageWidth() > 0 && data.getImageHeight() > 0) {
            image.setRatio(data.getImageWidth(), data.getImageHeight());
        } else {
            image.setRatio(1, 1);
        }
        ImageUtil.display(vh.$ImageView(R.id.mCoverView), data.getImage(), false);
        vh.$TextView(R.id.mSpeedView).setText(data.getSpeed());
        vh.$TextView(R.id.mContentView).setText(data.getContent());
        vh.$ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(data.getGender()));
        ImageUtil.display(vh.$ImageView(R.id.mHeadView), data.getHead());
        vh.$TextView(R.id.mNameView).setText(data.getNickname());
        // Appending an empty string makes a String, since setText with an int would be taken as a
        // resource id.
        vh.$TextView(R.id.mCountView).setText(data.getCount() + "");
        vh.setOnRootClickListener(false, v -> StoryDetailActivity.enter(data.getId()));
    }
}
