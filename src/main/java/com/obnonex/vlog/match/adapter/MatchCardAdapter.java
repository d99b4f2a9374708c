/*
 * Drives the swipeable card stack. A subclass binds the MatchUserVo cards; this class turns finger
 * swipes and button-driven animations into like or pass requests and lets the last swiped card be
 * put back. mOnSwipeListener is handed to CardItemTouchHelperCallback and is also called directly
 * by handToSwipe. Its onSwiped stashes the top card for revert, posts the choice, removes the card
 * and reports to the OnMatchListCallback. isSwipeAnimRunning blocks a new button swipe or revert
 * while one animation plays, and is cleared at the end of each. setCallback must be called before
 * data is set or removed, since those paths use the callback without a null check.
 */
package com.obnonex.vlog.match.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.imkit.cache.MessageUserCache;
import com.galrafen.you.imkit.cache.MessageUserVo;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.galrafen.you.libs.widget.list.swipe.CardItemTouchHelperCallback;
import com.galrafen.you.libs.widget.list.swipe.CardItemTouchUtil;
import com.galrafen.you.libs.widget.list.swipe.OverlayCardLayoutManager;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.simple.SimpleAnimatorListener;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.home.activity.CongratulationActivity;
import com.obnonex.vlog.match.model.MatchUserVo;

import java.util.ArrayList;
import java.util.List;

abstract class MatchCardAdapter extends BaseQuickAdapter<MatchUserVo, BaseViewHolder> {

    public MatchCardAdapter(RecyclerView recyclerView, int itemResId) {
        super(recyclerView, itemResId);

        // mOnSwipeListener is already set here, because field initializers run before the rest of
        // the constructor body.
        CardItemTouchHelperCallback itemCallback = new CardItemTouchHelperCallback(mOnSwipeListener);
        touchHelper = new ItemTouchHelper(itemCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    private OnMatchListCallback callback;

    public void setCallback(OnMatchListCallback mCallback) {
        callback = mCallback;
    }

    /**
     * Set by a revert so that the next bind of position 0 plays the slide-back animation once.
     */
    private boolean doRevertAnim = false;

    @Override
    protected void convertData(BaseViewHolder helper, MatchUserVo item, int position, boolean isScrolling) {
        // The flag is cleared before animating so later rebinds of the first card don't replay it.
        if (doRevertAnim && position == 0) {
            doRevertAnim = false;
            revertAnim(helper);
        }

        convertData(helper, item, position);
    }

    protected abstract void convertData(BaseViewHolder helper, MatchUserVo item, int position);

    @Override
    public void setData(List<MatchUserVo> data) {
        // Any full reload hides the revert button.
        callback.showRevertButton(false);

        super.setData(data);
    }

    private ItemTouchHelper touchHelper;
    /**
     * Given an item view, finds its holder and starts an ItemTouchHelper swipe on it. touchHelper
     * is read only when the lambda runs, after the constructor has assigned it.
     */
    protected OverlayCardLayoutManager layoutManager = new OverlayCardLayoutManager(view -> {
        RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(view);
        touchHelper.startSwipe(vh);
    });

    @Override
    public void remove(int location) {
        // Positions out of range and a null list are ignored.
        if (mData == null) return;

        if (location >= 0 && location < mData.size()) {
            mData.remove(location);
            notifyItemRemoved(location);

            // An empty stack tells the fragment to show its empty state, while 1 to 3 cards left
            // requests more using the last card's key. With five cards, the second swipe leaves
            // three and triggers a load, and each later removal down to one card asks again.
            if (mData.size() <= 0) {
                callback.dataCleared();
            } else if (mData.size() <= 3) {
                String key = mData.get(mData.size() - 1).getKey();

                callback.onLoadMore(key);
            }
        }
    }

    // ================== 撤销 ====================

    //撤销上次滑动ItemView
    private MatchUserVo revertUserVo = null;
    /**
     * Which side the last card left on. true means like, so a revert slides it back in from the
     * right; false means it slides in from the left.
     */
    private boolean isLikeLastOperator = false;

    /**
     * True while a button swipe or revert animation plays; only the end of those animations clears
     * it.
     */
    private boolean isSwipeAnimRunning = false;

    /**
     * Returns false while an animation runs or the stack is empty. Otherwise it claims the running
     * flag, so the caller must finish with an animation that clears it.
     */
    private boolean check() {
        if (isSwipeAnimRunning) return false;
        if (getDataItemCount() <= 0) return false;
        isSwipeAnimRunning = true;
        return true;
    }

    protected abstract MatchUserVo getCurrent();

    public void onRevertButtonClick() {
        // There is nothing stored to restore, so the button is just hidden.
        if (null == revertUserVo) {
            callback.showRevertButton(false);
            return;
        }

        // Only super or basic VIP users may revert; others get the VIP prompt.
        if (UserHolder.get().isSVip() || UserHolder.get().isBVip()) {
            if (!isSwipeAnimRunning) {
                isSwipeAnimRunning = true;
                // Gives back the swipe spent on the card being restored.
                callback.swipedCount(false);
                callback.showRevertButton(false);

                //将上一个Item重新添加到第一条显示
                if (null == mData) mData = new ArrayList<>();
                // The stored card goes back on top and is then forgotten, so a swiped card can be
                // reverted only once.
                mData.add(0, revertUserVo);
                revertUserVo = null;

                //执行动画
                doRevertAnim = true;
                // doRevertAnim makes convertData run revertAnim when position 0 binds. revertAnim
                // turns setAddFirst back off when the card reaches 0.
                layoutManager.setAddFirst(true);
                notifyItemInserted(0);
            }

        } else {
            VipUtil.auth(VIPFrom.revert_000000);
        }
    }

    //将第一个子项侧滑
    public void handToSwipe(boolean dragRight) {
        // The swipe count is checked before the animation guard, so a refusal prompt can show even
        // while another card is animating.
        if (!callback.canNext())
            return;

        if (!check()) return;

        final RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(0);
        final View itemView = vh.itemView;
        // The card travels its own measured width over 800 ms: to the right for like, to the left
        // for pass.
        final float maxDx = itemView.getMeasuredWidth();

        float dx = maxDx * (dragRight ? 1 : -1);
        ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "translationX", 0, dx);
        animator.addUpdateListener(animation -> {
            float animatorValue = (float) animation.getAnimatedValue();

            if (animatorValue == 0) {
                touchHelper.startSwipe(vh);
            }

            // ratio comes from CardItemTouchUtil for the current offset and drives the tip fades
            // through onSwiping.
            float ratio = CardItemTouchUtil.onSwipe(mRecyclerView, itemView, animatorValue);
            // 8: 向右滑动中, 4: 向左滑动中, 1: 未偏移
            int direction = dragRight ? 8 : 4;
            int position = ratio == 0 ? 1 : direction;
            mOnSwipeListener.onSwiping(vh, ratio, position);
            // The last frame lands exactly on dx. It ends the animation state, drops the card's
            // touch listener and reports the swipe through onSwiped.
            if (animatorValue == dx) {
                isSwipeAnimRunning = false;
                itemView.setOnTouchListener(null);
                // 4: 喜欢, 1: 不喜欢
                int type = dragRight ? 4 : 1;
                mOnSwipeListener.onSwiped(vh, type);
            }

        });
        animator.setDuration(800);
        animator.start();
    }

    // ================== 回滚 ====================
    private void revertAnim(final RecyclerView.ViewHolder vh) {
        if (getDataItemCount() <= 0) return;

        final View itemView = vh.itemView;
        // Starts one layout width off-screen on the side the card last left by: positive for a
        // like, negative for a pass.
        final float dx = isLikeLastOperator ? mRecyclerView.getLayoutManager().getWidth() : -mRecyclerView.getLayoutManager().getWidth();
        ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "translationX", dx, 0);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Places the card at the start offset when the animation starts, so it begins
                // off-screen rather than at its bound position.
                itemView.setTranslationX(dx);
            }
        });
        animator.addUpdateListener(animation -> {
            float animatorValue = (float) animation.getAnimatedValue();
            float ratio = CardItemTouchUtil.onSwipe(mRecyclerView, vh.itemView, animatorValue);
            // Direction 1 fades both tip views by the same ratio while the card returns.
            mOnSwipeListener.onSwiping(vh, ratio, 1);

            // Reaching 0 ends the revert. This clears the running flag set in onRevertButtonClick
            // and turns setAddFirst back off.
            if (animatorValue == 0) {
                isSwipeAnimRunning = false;
                itemView.setOnTouchListener(null);
                layoutManager.setAddFirst(false);
            }

        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(400);
        animator.setStartDelay(200);
        animator.start();
    }

    // ================== 滑动 ====================

    private CardItemTouchHelperCallback.OnSwipeListener mOnSwipeListener = new CardItemTouchHelperCallback.OnSwipeListener() {

        @Override
        public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {
            BaseViewHolder holder = (BaseViewHolder) viewHolder;

            // 4 shows only the unlike tip and 8 only the like tip, each at the absolute ratio; any
            // other value shows both.
            if (direction == 4) {
                holder.$View(R.id.mLikeTipView).setAlpha(0f);
                holder.$View(R.id.mUnLikeTipView).setAlpha(Math.abs(ratio));
            } else if (direction == 8) {
                holder.$View(R.id.mLikeTipView).setAlpha(Math.abs(ratio));
                holder.$View(R.id.mUnLikeTipView).setAlpha(0f);
            } else {
                holder.$View(R.id.mLikeTipView).setAlpha(Math.abs(ratio));
                holder.$View(R.id.mUnLikeTipView).setAlpha(Math.abs(ratio));
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            BaseViewHolder holder = (BaseViewHolder) viewHolder;
            holder.$View(R.id.mLikeTipView).setAlpha(0f);
            holder.$View(R.id.mUnLikeTipView).setAlpha(0f);

            //暂存上一次滑动的MatchUserVo
            revertUserVo = getCurrent();
            // Here direction 4 counts as a like, matching the value handToSwipe passes for a right
            // swipe.
            isLikeLastOperator = direction == 4;

            if (null != revertUserVo) {
                boolean isLike = direction == 4;

                likeRequest(revertUserVo, isLike);
            }

            // The removal may call onLoadMore or dataCleared in the fragment before the revert
            // button is shown and the count lowered.
            remove(0);

            callback.showRevertButton(true);
            callback.swipedCount(true);
        }
    };

    private void likeRequest(MatchUserVo item, boolean isLike) {
        // type 2 marks a like and 1 a pass.
        HttpRequest.post("v2/home/look_match_user2",
                new HttpSubscriber<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject object, String msg) {
                        // A mutual like opens the congratulation screen and marks the user as
                        // each-like in the chat cache, if the cache holds them.
                        if (1 == object.getIntValue("is_each_like")) {
                            //恭喜相互喜欢
                            CongratulationActivity.start(MatchCardAdapter.this.mContext,
                                    item.getUid(),
                                    item.getNickname(),
                                    item.getHead(),
                                    item.getGender());

                            //更新聊天用户的相互喜欢状态
                            MessageUserVo messageUserVo = MessageUserCache.get().getUserInfo(item.getUid());
                            if (messageUserVo != null) {
                                messageUserVo.setEachLike(true);
                                MessageUserCache.get().updateUser(messageUserVo, true);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, String msg) {
                        // A failed request gives back the swipe by raising the fragment's count.
                        MatchCardAdapter.this.callback.swipedCount(false);
                    }
                },
                "uid", item.getUid(),
                "type", isLike ? 2 : 1);
    }
}
