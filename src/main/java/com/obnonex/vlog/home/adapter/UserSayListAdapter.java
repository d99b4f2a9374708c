/*
 * Lists up to three of a user's posts vertically. Each card takes its aspect ratio from the post's
 * first image. A post with no images gets a fixed 686:354 card with a random background, and the
 * background chosen for each position is kept in bgIndexMap, so rebinding that position shows the
 * same one. Topic and location are hidden when empty. A tap opens the post's detail page unless
 * the post belongs to the signed-in user.
 */
package com.obnonex.vlog.home.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.RatioCardView;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.say.activity.SayDetailActivity;
import com.obnonex.vlog.say.model.SayImageVo;
import com.obnonex.vlog.say.model.SayVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserSayListAdapter extends BaseQuickAdapter<SayVo, BaseViewHolder> {

    /**
     * Holds two kinds of keys: "p_<position>" maps a position to its background index, and
     * "i_<index>" marks that index as taken. It is created on first use, and setData does not
     * reset it.
     */
    private Map<String, Integer> bgIndexMap = null;

    public UserSayListAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView, R.layout.home_item_user_say);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(this);
    }

    @Override
    public void setData(List<SayVo> list) {
        if (list != null) {
            // Trims the given list in place to its first three posts: five posts lose indexes 4
            // and 3.
            for (int i = list.size() - 1; i >= 3; i--) {
                list.remove(i);
            }
        }
        super.setData(list);
    }

    @Override
    protected void convertData(BaseViewHolder holder, SayVo item, int position, boolean isSelect) {
        RatioCardView cardView = (RatioCardView) holder.itemView;
        if (item.getImages() != null && item.getImages().size() > 0) {
            SayImageVo imageVo = item.getImages().get(0);
            // A zero or negative width or height falls back to a square 1:1 card.
            if (imageVo.getWidth() > 0 && imageVo.getHeight() > 0) {
                cardView.setRatio(imageVo.getWidth(), imageVo.getHeight(), true);
            } else {
                cardView.setRatio(1, 1, true);
            }
            ImageUtil.display(holder.$ImageView(R.id.mSayImageView), imageVo.getUrl());
            holder.$TextView(R.id.mSayImageCount).setText("" + item.getImages().size());
            // The count badge shows only for posts with two or more images.
            holder.$View(R.id.mSayImageCount).setVisibility(item.getImages().size() > 1 ? View.VISIBLE : View.GONE);
        } else {
            cardView.setRatio(686, 354, true);
            holder.$View(R.id.mSayImageCount).setVisibility(View.GONE);
            // Clears any image left on a reused holder so the random background set next is not
            // covered.
            holder.$ImageView(R.id.mSayImageView).setImageDrawable(null);
            setRandomImage(holder.$ImageView(R.id.mSayImageView), position);
        }

        holder.$TextView(R.id.mSayTopicView).setText(item.getTopic());
        holder.$View(R.id.mSayTopicView).setVisibility(TextUtils.isEmpty(item.getTopic()) ? View.GONE : View.VISIBLE);
        holder.$TextView(R.id.mLocationView).setText(item.getLocation());
        holder.$View(R.id.mLocationView).setVisibility(TextUtils.isEmpty(item.getLocation()) ? View.GONE : View.VISIBLE);
        holder.$TextView(R.id.mContentView).setText(item.getContent());

        holder.setOnRootClickListener(false, v -> {
            // For the user's own posts a tap only shows a toast; other posts open
            // SayDetailActivity, with the post id passed in the bundle under "id".
            if (UserHolder.get().isSelf(item.getUser().getUid())) {
                ToastUtil.show("预览状态仅支持查看哦");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("id", item.getId());
            JumpUtil.enter(SayDetailActivity.class, bundle);
        });
    }

    // Assigns each position a distinct random background (0..8) and remembers it
    private void setRandomImage(ImageView imageView, int position) {
        int index = 0;
        String key;
        if (bgIndexMap == null) {
            bgIndexMap = new HashMap<>();
        }
        key = "p_" + position;
        // Draws random indexes until it finds one without an "i_" mark, then records it for this
        // position; a position already in the map skips the loop. Example: position 0 draws 4,
        // which stores p_0 = 4 and i_4, so later positions can no longer get 4.
        while (!bgIndexMap.containsKey(key)) {
            index = new Random().nextInt(9);
            if (!bgIndexMap.containsKey("i_" + index)) {
                bgIndexMap.put(key, index);
                bgIndexMap.put("i_" + index, index);
            }
        }
        index = bgIndexMap.get(key);
        // Index n selects home_bg_say_(n+1), so index 4 gives home_bg_say_5; index 0 reaches the
        // last branch.
        if (index == 8) {
            imageView.setBackgroundResource(R.drawable.home_bg_say_9);
        } else if (index == 7) {
            imageView.setBackgroundResource(R.drawable.home_bg_say_8);
        } else if (index == 6) {
            imageView.setBackgroundResource(R.drawable.home_bg_say_7);
        } else if (index == 5) {
            imageView.setBackgroundResource(R.drawable.home_bg_say_6);
        } else if (index == 4) {
            imageView.setBackgroundResource(R.drawable.home_bg_say_5);
        } else if (index == 3) {
            imageView.setBackgroundResource(R.drawable.home_bg_say_4);
        } else if (index == 2) {
            imageView.setBackgroundResource(R.drawable.home_bg_say_3);
        } else if (index == 1) {
            imageView.setBackgroundResource(R.drawable.home_bg_say_2);
        } else {
            imageView.setBackgroundResource(R.drawable.home_bg_say_1);
        }
    }

}
