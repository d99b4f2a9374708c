/*
 * Lists bottles as cards whose content depends on a type set by the caller. Type 3 shows the owner
 * block and tags, type 1 shows the best answer when one exists, and types 2 and 3 add the created
 * time to the tip line. Each card's more button offers delete for the viewer's own bottle and
 * report otherwise. A successful delete broadcasts a type-6 BottleEvent rather than editing the
 * list directly. onEvent applies a BottleEvent to the bottle with the matching id, then refreshes
 * or removes that row.
 */
package com.obnonex.vlog.bottle.adapter;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.dialog.SheetDialog;
import com.galrafen.you.libs.custom.event.BottleEvent;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.empty.SimpleEmptyView;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.bottle.activity.BottleDetailActivity;
import com.obnonex.vlog.bottle.model.BottleAnswerVo;
import com.obnonex.vlog.bottle.model.BottleVo;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.activity.ReportActivity;

public class BottleListAdapter extends BaseQuickAdapter<BottleVo, BaseViewHolder> {

    /**
     * Selects the card variant and is read on every bind, so a change only affects rows bound
     * afterwards.
     */
    private int type;

    public BottleListAdapter(RecyclerView recycler) {
        super(recycler, R.layout.bottle_item_list);
        super.closeChangeAnimations();
        setEmptyView(new SimpleEmptyView(false, "暂无瓶子", R.drawable.sy_empty_data));
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        // Every card gets x24 on the left, right and bottom. Only the item at layout position 0
        // also gets x24 on top, so adjacent cards are separated by a single bottom margin.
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

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convertData(BaseViewHolder holder, BottleVo item, int pos, boolean isScrolling) {
        boolean isSelf = UserHolder.get().isSelf(item.getUid());
        // The owner block is shown only for type 3; for other types it is hidden and its views are
        // left unbound.
        holder.$View(R.id.mBottleOwnerLayout).setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        if (type == 3) {
            holder.$ImageView(R.id.mOwnerHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(item.getGender()));
            ImageUtil.displayBlur(holder.$ImageView(R.id.mOwnerHeadView), item.getHead(), item.isSecret());
            holder.$TextView(R.id.mOwnerNameView).setText(item.getNickname());
            // The alike tag needs the bottle to be alike and not answered, while the answer tag
            // needs only answered, so at most one of the two tags is visible.
            holder.$View(R.id.mOwnerAlikeTagView).setVisibility(
                    !item.isAnswered() && item.isAlike() ? View.VISIBLE : View.GONE);
            holder.$View(R.id.mOwnerAnswerTagView).setVisibility(
                    item.isAnswered() ? View.VISIBLE : View.GONE);
        }
        holder.$TextView(R.id.mContentView).setText(item.getContent());

        BottleAnswerVo bestAnswer = item.getBestAnswer();
        // The best-answer block needs both type 1 and a non-null best answer. Otherwise it is
        // hidden, which also clears it on recycled rows.
        if (type == 1 && bestAnswer != null) {
            holder.$View(R.id.mBestLayout).setVisibility(View.VISIBLE);
            holder.$ImageView(R.id.mBestHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(bestAnswer.getGender()));
            ImageUtil.display(holder.$ImageView(R.id.mBestHeadView), bestAnswer.getHead());
            holder.$TextView(R.id.mBestNameView).setText(bestAnswer.getNickname());
            holder.$TextView(R.id.mBestAnswerView).setText(bestAnswer.getContent());
        } else {
            holder.$View(R.id.mBestLayout).setVisibility(View.GONE);
        }

        // Negative counts are clamped to 0; for example, alikeCount -1 and answerCount 2 give "0共鸣
        // · 2解答" before any time suffix.
        int alikeCount = item.getAlikeCount() > 0 ? item.getAlikeCount() : 0;
        String tipStr = alikeCount + "共鸣 · ";
        int answerCount = item.getAnswerCount() > 0 ? item.getAnswerCount() : 0;
        tipStr += answerCount + "解答";
        // Types 2 and 3 append the created time with different suffixes; other types show only the
        // two counts.
        if (type == 2) {
            tipStr += " · " + UserHolder.getCreatedTime(item.getCreated()) + "丢出";
        } else if (type == 3) {
            tipStr += " · " + UserHolder.getCreatedTime(item.getCreated()) + "捡到";
        }
        holder.$TextView(R.id.mTipView).setText(tipStr);

        holder.$TouchableButton(R.id.mMoreButton).setOnClickListener(v -> {
            // isSelf is captured when the row binds, so the sheet offered reflects ownership as of
            // that bind.
            if (isSelf) {
                new SheetDialog.Builder(ActivityUtil.getOptions().getTopActivity())
                        .addNormalItem("删除", (dialog, position) -> deleteBottle(item))
                        .create().show();
            } else {
                new SheetDialog.Builder(ActivityUtil.getOptions().getTopActivity())
                        .addNormalItem("举报", (dialog, position) -> ReportActivity.bottleReport(item.getId()))
                        .create().show();
            }
        });
        // Tapping the card opens the detail page with the bottle id stored as an int under "ID".
        holder.setOnRootClickListener(false, v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("ID", item.getId());
            JumpUtil.enter(BottleDetailActivity.class, bundle);
        });
    }

    /**
     * The request carries only the id, and this method never removes the row. Removal happens only
     * when the type-6 event posted on success is passed to onEvent.
     */
    private void deleteBottle(BottleVo bottle) {
        HttpRequest.post("v2/sad/del_sad", new SimpleSubscriber(true) {
            @Override
            protected void onSuccess(Object result, String msg) {
                super.onSuccess(result, msg);
                Dispatcher.getInstance().postMsg(new BottleEvent(bottle.getId(), 6));
            }
        }, "id", bottle.getId());
    }

    /**
     * An empty list and event types outside 3..7 are ignored. 3 marks a bottle alike, 4 unmarks
     * it, 5 and 7 record an answer, 6 deletes.
     */
    public void onEvent(BottleEvent event) {
        if (mData == null || mData.size() <= 0
                || event.type < 3
                || event.type > 7) {
            return;
        }

        // Only the first bottle with a matching id is handled; the loop returns right after it,
        // whatever the event type.
        for (int i = 0; i < mData.size(); i++) {
            BottleVo bottle = mData.get(i);
            if (bottle.getId() != event.id) {
                continue;
            }

            // The alike toggles check the current flag, so a repeated event cannot change the
            // count twice. For example, a count of 4 with alike false becomes 5 and true, and a
            // second type-3 event is then ignored.
            if (event.type == 3) {
                if (!bottle.isAlike()) {
                    bottle.addAlikeCount(1);
                    bottle.setAlike(true);
                    // The index in mData is shifted by the header count to give the adapter
                    // position.
                    notifyItemChanged(i + getHeaderItemCount());
                }
            } else if (event.type == 4) {
                if (bottle.isAlike()) {
                    bottle.addAlikeCount(-1);
                    bottle.setAlike(false);
                    notifyItemChanged(i + getHeaderItemCount());
                }
            } else if (event.type == 5 || event.type == 7) {
                bottle.addAnswerCount(1);
                bottle.setAnswered(true);
                // Only type 5 also marks the bottle alike, and only if it is not already alike;
                // type 7 changes just the answer fields.
                if (event.type == 5 && !bottle.isAlike()) {
                    bottle.addAlikeCount(1);
                    bottle.setAlike(true);
                }
                notifyItemChanged(i + getHeaderItemCount());
            } else if (event.type == 6) {
                // remove is given the bottle itself, so the base adapter works out its position.
                remove(bottle);
            }
            return;
        }
    }
}
