/*
 * Lists bottle messages as cards. Messages of type 1 are treated as answers and every other type
 * as alike, and the type chooses the unread tag and the suffix of the time line. A tap marks the
 * message read, refreshes its row, and opens the bottle detail page for the message's getCId.
 */
package com.obnonex.vlog.bottle.adapter;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.empty.SimpleEmptyView;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.bottle.activity.BottleDetailActivity;
import com.obnonex.vlog.bottle.model.BottleMessageVo;
import com.obnonex.vlog.custom.utils.JumpUtil;

public class BottleMessageAdapter extends BaseQuickAdapter<BottleMessageVo, BaseViewHolder> {

    public BottleMessageAdapter(RecyclerView recycler) {
        super(recycler, R.layout.bottle_item_message_list);
        super.closeChangeAnimations();
        setEmptyView(new SimpleEmptyView(false, "暂无消息", R.drawable.sy_empty_msg));
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        // Same spacing as the bottle list: x24 on the sides and bottom, with top spacing only for
        // the item at position 0.
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int space = mContext.getResources().getDimensionPixelOffset(R.dimen.x24);
                outRect.bottom = outRect.right = outRect.left = space;
                outRect.top = parent.getChildLayoutPosition(view) == 0 ? outRect.left : 0;
            }
        });
        recycler.setAdapter(this);
    }

    @Override
    protected void convertData(BaseViewHolder holder, BottleMessageVo item, int pos, boolean isScrolling) {
        holder.$ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(item.getGender()));
        ImageUtil.display(holder.$ImageView(R.id.mHeadView), item.getHead());
        holder.$TextView(R.id.mNameView).setText(item.getNickname());
        // The two tags are exclusive: unread type-1 messages show the answer tag, unread messages
        // of any other type show the alike tag, and read messages show neither.
        holder.$View(R.id.mAlikeTagView).setVisibility(
                !item.isRead() && item.getType() != 1 ? View.VISIBLE : View.GONE);
        holder.$View(R.id.mAnswerTagView).setVisibility(
                !item.isRead() && item.getType() == 1 ? View.VISIBLE : View.GONE);
        String tip = UserHolder.getCreatedTime(item.getCreated());
        tip += item.getType() == 1 ? "解答了你的问题" : "与你产生了共鸣";
        holder.$TextView(R.id.mTimeView).setText(tip);
        holder.$TextView(R.id.mAnswerView).setText(item.getAnswer());
        // Answer text is hidden when it is null or empty, so a message without an answer leaves no
        // blank line.
        holder.$View(R.id.mAnswerView).setVisibility(!TextUtils.isEmpty(item.getAnswer()) ? View.VISIBLE : View.GONE);
        holder.$TextView(R.id.mContentView).setText(item.getContent());

        // The read flag is set on the item before the jump, and the row is refreshed at its index
        // in mData so its tag disappears right away.
        holder.setOnRootClickListener(false, v -> {
            item.setRead(true);
            notifyItemChanged(mData.indexOf(item));
            Bundle bundle = new Bundle();
            bundle.putInt("ID", item.getCId());
            JumpUtil.enter(BottleDetailActivity.class, bundle);
        });
    }
}
