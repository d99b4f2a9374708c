/*
 * Extends the recent-chat list with a praise row inserted above it, a one-time mutual-like guide,
 * and the app's own layouts and holders for the top and ads rows. The praise count comes from an
 * activity-scoped MessageCountModel observed with the view's lifecycle. Each count update, and
 * each time the tab becomes visible, retries the guide. Row clicks open the ads list for the "ads"
 * id and a P2P chat for any other id; avatar clicks open the profile.
 */
package com.obnonex.vlog.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.galrafen.you.imkit.recent.RecentFragment;
import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.libs.storage.Hawk;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.message.activity.AdsListActivity;
import com.obnonex.vlog.message.activity.SayPraisedActivity;
import com.obnonex.vlog.message.dialog.HeartBeatGuide;
import com.obnonex.vlog.message.holder.AdsViewHolder;
import com.obnonex.vlog.message.holder.LikeEachOtherViewHolder;
import com.obnonex.vlog.message.model.LikeUserVo;
import com.obnonex.vlog.message.model.view.MessageCountModel;

/**
 * 消息tab：最近会话，顶部固定"相互喜欢"(topItem)和"活动"(ads)两行
 */
public class MessageFragment extends RecentFragment {

    private MessageCountModel messageCountModel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After super builds the list, the praise row is inflated with the root as parent, only
        // for its layout params, and added at index 1, so the root must be a ViewGroup.
        super.onViewCreated(view, savedInstanceState);
        // 评论点赞：我的说说收到的评论和点赞，在会话列表上方
        View praiseRow = getLayoutInflater().inflate(R.layout.message_item_recent_praise, (ViewGroup) view, false);
        ((ViewGroup) view).addView(praiseRow, 1);
        praiseRow.setOnClickListener(v -> JumpUtil.enter(SayPraisedActivity.class));
        TextView praisedCountView = praiseRow.findViewById(R.id.mPraisedCountView);
        // Scoped to the activity, so each fragment of that activity asking for MessageCountModel
        // gets this same instance.
        messageCountModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(MessageCountModel.class);
        messageCountModel.getCountData().observe(getViewLifecycleOwner(), data -> {
            int praised = data.getPraisedCount();
            // Example: a count of 150 shows "99+", 5 shows "5", and 0 hides the badge.
            praisedCountView.setText(praised > 99 ? "99+" : praised + "");
            praisedCountView.setVisibility(praised > 0 ? View.VISIBLE : View.GONE);
            showHeartBeatGuide();
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // With hide/show tab switching, coming back to this tab retries the guide.
        if (!hidden) {
            showHeartBeatGuide();
        }
    }

    /**
     * 第一个相互喜欢的人只引导一次，消息tab显示时才引导（本页启动时就隐藏加载）
     */
    private void showHeartBeatGuide() {
        LikeUserVo user = messageCountModel.getCountData().getFirstLikeUser();
        // Skips while the tab is hidden, while no mutual-like user exists yet, or once the stored
        // flag is true.
        if (isHidden() || user == null || Hawk.get("GUIDE_HEART_BEAT_TIP_290", false)) {
            return;
        }
        // The flag is stored before showing, so later updates never show the guide again.
        Hawk.put("GUIDE_HEART_BEAT_TIP_290", true);
        new HeartBeatGuide(getActivity(), user.getHead(), user.getGender()).show();
    }

    @Override
    public int getAdsItemLayout() {
        return R.layout.message_item_recent_ads;
    }

    @Override
    public Class<? extends RecyclerViewHolder> getAdsItemViewHolderClass() {
        return AdsViewHolder.class;
    }

    @Override
    public int getTopItemLayout() {
        return R.layout.message_item_recent_top;
    }

    @Override
    public Class<? extends RecyclerViewHolder> getTopItemViewHolderClass() {
        return LikeEachOtherViewHolder.class;
    }

    @Override
    protected void onListItemClicked(String uid) {
        // The ads row carries the id "ads" instead of a user id.
        if ("ads".equals(uid)) {
            JumpUtil.enter(AdsListActivity.class);
            return;
        }
        SessionHelper.startP2PSession(getActivity(), uid);
    }

    @Override
    protected void onListAvatarClicked(String targetUid) {
        JumpUtil.home(targetUid);
    }
}
