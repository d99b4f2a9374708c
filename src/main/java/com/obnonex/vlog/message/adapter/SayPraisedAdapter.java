package com.obnonex.vlog.message.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.empty.SimpleEmptyView;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.say.activity.SayDetailActivity;
import com.obnonex.vlog.say.model.SayPraisedVo;

public class SayPraisedAdapter extends BaseQuickAdapter<SayPraisedVo, BaseViewHolder> {

    private int last_id = 0;

    public SayPraisedAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.say_item_praised_list);

        closeChangeAnimations();
        setEmptyView(new SimpleEmptyView("暂无消息", R.drawable.sy_empty_msg));

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(this);
    }

    public void setLastId(int last_id) {
        if (this.last_id <= 0) {
            this.last_id = last_id;
        }
    }

    @Override
    protected void convertData(BaseViewHolder helper, SayPraisedVo item, int position, boolean isSelected) {
        helper.$ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(item.getUser().getGender()));
        ImageUtil.display(helper.$ImageView(R.id.mHeadView), item.getUser().getHead());
        helper.$View(R.id.mUnreadView).setVisibility(item.isRead() || item.getId() <= last_id ? View.GONE : View.VISIBLE);
        helper.$TextView(R.id.mNicknameView).setText(item.getUser().getNickname());

        if (item.getType() == 0) {
            helper.$TextView(R.id.mCreateTv).setText(
                    UserHolder.getCreatedTime(item.getCreated()) + " 点赞了你的说说");
            helper.$View(R.id.mReplyTextTv).setVisibility(View.GONE);
            helper.$View(R.id.mPraisedIcon).setVisibility(View.VISIBLE);
        } else {
            helper.$TextView(R.id.mCreateTv).setText(
                    UserHolder.getCreatedTime(item.getCreated()) + " 评论了你的说说");
            helper.$TextView(R.id.mReplyTextTv).setText(item.getRated());
            helper.$View(R.id.mReplyTextTv).setVisibility(View.VISIBLE);
            helper.$View(R.id.mPraisedIcon).setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(item.getUrl())) {
            helper.$View(R.id.mPicView).setVisibility(View.GONE);
            helper.$View(R.id.mContentView).setVisibility(View.VISIBLE);
            helper.$TextView(R.id.mContentView).setText(item.getContent());
        } else {
            helper.$View(R.id.mPicView).setVisibility(View.VISIBLE);
            helper.$View(R.id.mContentView).setVisibility(View.GONE);
            ImageUtil.display(helper.$ImageView(R.id.mPicView), item.getUrl());
        }

        View.OnClickListener onClickListener = v -> {
            if (ButtonClickUtil.isFastClick()) {
                return;
            }

            if (!item.isRead() && item.getId() > last_id) {
                item.setRead(true);
                notifyItemChanged(mData.indexOf(item));
            }

            if (v.getId() == R.id.mHeadView) {
                JumpUtil.home(item.getUser().getUid());
            } else if (v == helper.itemView) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", item.getDid());
                JumpUtil.enter(SayDetailActivity.class, bundle);
            }
        };
        helper.setOnRootClickListener(onClickListener);
        helper.$TouchableButton(R.id.mHeadView).setOnClickListener(onClickListener);
    }
}
