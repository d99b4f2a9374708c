package com.obnonex.vlog.message.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.libs.custom.Configs;
import com.galrafen.you.libs.custom.OpUtil;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.EmptyHttpSubscriber;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.message.model.LikeUserVo;

import i.farmer.widget.recyclerview.decoration.LinearSpacingDecoration;

public class LikeEachOtherAdapter extends BaseQuickAdapter<LikeUserVo, BaseViewHolder> {

    private Callback callback;

    public LikeEachOtherAdapter(RecyclerView recyclerView, Callback callback) {
        super(recyclerView, R.layout.message_item_like_each_other_one);
        setEmptyView(new LikeEachOtherEmptyView());

        int edge = AndroidUtil.getDimen(R.dimen.x26);
        recyclerView.addItemDecoration(new LinearSpacingDecoration(AndroidUtil.getDimen(R.dimen.x44),
                edge, 0, edge, 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL,
                false));
        recyclerView.setAdapter(this);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 1);

        this.callback = callback;
    }

    @Override
    protected void convertData(BaseViewHolder holder, LikeUserVo item, int position,
                               boolean isSelected) {

        if (position == 0) {
            showGuide(item);
        }

        holder.$ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar
                (item.getGender()));
        ImageUtil.display(holder.$ImageView(R.id.mHeadView), item.getHead());
        holder.$TextView(R.id.mNicknameView).setText(item.getNickname());
        holder.$View(R.id.mUnreadView).setVisibility(item.isRead() ? View.GONE : View.VISIBLE);

        holder.setOnRootClickListener(v -> {
            if (ButtonClickUtil.isFastClick()) {
                return;
            }

            if (!item.isRead()) {
                item.setRead(true);
                notifyItemChanged(mData.indexOf(item));
                callback.countChanged(-1);
                HttpRequest.post("v2/user/set_like_read", new EmptyHttpSubscriber(), "id", item.getId());
            }

            if (!UserHolder.get().isSVip() && !UserHolder.get().isBVip()) {
                final int count = Configs.getInt("notvipeachlikesendmsgcount", 1);
                if (OpUtil.can("p_likeEachOtherEnter", item.getUid(), count)) {
                    OpUtil.write("p_likeEachOtherEnter", item.getUid());
                    SessionHelper.startP2PSession(mContext, item.getUid());
                } else {
                    VipUtil.auth(VIPFrom.unlock_chat_3);
                }
            } else {
                SessionHelper.startP2PSession(mContext, item.getUid());
            }
        });
    }

    public String getLastKey() {
        return mData.get(mData.size() - 1).getKey();
    }

    public void clearUnread() {
        if (getDataItemCount() <= 0) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setRead(true);
        }
        notifyDataSetChanged();
    }

    private void showGuide(LikeUserVo item) {
        if (Hawk.get("GUIDE_HEART_BEAT_TIP_290", false)) {
            return;
        }
        if (null != callback) {
            callback.showGuide(item);
        }
    }

    public interface Callback {
        void countChanged(int add);

        void showGuide(LikeUserVo item);
    }
}
