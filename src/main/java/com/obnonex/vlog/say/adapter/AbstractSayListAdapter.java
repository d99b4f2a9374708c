/*
 * Base adapter for post feeds, with two row types: ads and posts. Ad rows only show an image and
 * open the ad. Post rows show the author, content, images, location, comments, like and chat
 * controls, and open the detail screen on tap. Like requests post a SayEvent through Dispatcher.
 * Every list that forwards such events to changeData updates its matching row, this one included.
 * Subclasses decide what happens on avatar and more-button taps and may change the VIP source used
 * by chat.
 */
package com.obnonex.vlog.say.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.custom.Configs;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.dialog.SheetDialog;
import com.galrafen.you.libs.custom.event.SayEvent;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.TextViewUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseMultiQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.galrafen.you.umeng.UmengKit;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.custom.utils.RequestUtil;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.home.model.OtherUserVo;
import com.obnonex.vlog.me.activity.ReportActivity;
import com.obnonex.vlog.register.activity.UserHeadActivity;
import com.obnonex.vlog.say.activity.SayDetailActivity;
import com.obnonex.vlog.say.dialog.CommentDialog;
import com.obnonex.vlog.say.model.SayCommentVo;
import com.obnonex.vlog.say.model.SayListVo;
import com.obnonex.vlog.say.model.SayVo;
import com.obnonex.vlog.say.widget.SayCommentLayout;
import com.obnonex.vlog.say.widget.SayImageLayout;

/**
 * 说说列表 适配器
 **/
abstract class AbstractSayListAdapter extends BaseMultiQuickAdapter<SayListVo, BaseViewHolder> {
    /**
     * Created on first use and then reused for every row's comment actions in this adapter.
     */
    private CommentDialog commentDialog = null;

    public AbstractSayListAdapter(RecyclerView recyclerView) {
        super(recyclerView, null);
        // View type 0 is a normal post and 1 is an ad; getDataItemViewType must return these same
        // keys.
        addItemType(0, R.layout.say_item_list_1);
        addItemType(1, R.layout.say_item_list_2);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter attaches itself, so a subclass only needs to be constructed with the
        // RecyclerView.
        recyclerView.setAdapter(this);
        // Change animations are turned off for this list, including the rows that changeData
        // refreshes with notifyItemChanged.
        super.closeChangeAnimations();
    }

    @Override
    protected int getDataItemViewType(int position) {
        return this.mData.get(position).isAds() ? 1 : 0;
    }

    @Override
    protected void convertData(BaseViewHolder holder, final SayListVo item, int position, int viewType, boolean isGroup) {
        if (item.isAds()) {
            // Ad rows bind only the image and click, then return, so none of the post fields below
            // are read for them.
            ImageUtil.display(holder.$ImageView(R.id.mImageView), item.getAds().getImage());
            holder.setOnRootClickListener(false, view -> {
                JumpUtil.adsClick(mContext, item.getAds());
            });
            return;
        }
        final SayVo itemData = item.getSay();
        final OtherUserVo user = itemData.getUser();
        // 头像 高斯模糊
        holder.$View(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(user.getGender()));
        ImageUtil.displayBlur(holder.$ImageView(R.id.mHeadView), user.getHead(), itemData.isSecret());
        // 不能点击自己
        if (UserHolder.get().isSelf(user.getUid())) {
            // The listener is cleared as well as disabled, because recycled holders may still
            // carry a listener from another user's row.
            holder.$View(R.id.mHeadView).setOnClickListener(null);
            holder.$View(R.id.mHeadView).setClickable(false);
        } else {
            holder.$View(R.id.mHeadView).setClickable(true);
            holder.$View(R.id.mHeadView).setOnClickListener(v -> {
                avatarClick(itemData);
            });
        }
        // 用户名
        String nickname = itemData.isSecret() ? (user.getGender() == 2 ? "匿名小姐姐" : "匿名小哥哥") : user.getNickname();
        holder.$TextView(R.id.mNameView).setText(nickname);
        // 标签组
        holder.$MarkGroup(R.id.mMarkGroup).setValue(user.getUid(), user.isSVip(), user.isAuthName(), user.isAuthPerson());
        holder.$MarkGroup(R.id.mMarkGroup).addTop(itemData.isTop());
        // 发布时间
        holder.$TextView(R.id.mTimeView).setText(UserHolder.getCreatedTime(itemData.getCreated()));
        // 更多按钮
        holder.$TouchableButton(R.id.mMoreButton).setOnClickListener(view -> {
            moreClick(item);
        });
        // 内容
        String content = itemData.getContent();
        if (TextUtils.isEmpty(content)) {
            // Both the text and its "more" link are hidden when there is no content.
            holder.$View(R.id.mContentView).setVisibility(View.GONE);
            holder.$View(R.id.mContentMoreView).setVisibility(View.GONE);
        } else {
            holder.$View(R.id.mContentView).setVisibility(View.VISIBLE);
            holder.$TextView(R.id.mContentView).setText(content);
            TextViewUtil.setEllipsisView(holder.$TextView(R.id.mContentView), holder.$View(R.id.mContentMoreView));
        }
        // 图片
        ((SayImageLayout) holder.$View(R.id.mImageLayout)).setList(itemData.getId(), itemData.getImages());
        // 定位
        holder.$TextView(R.id.mLocationView).setText(itemData.getLocation());
        holder.$View(R.id.mLocationView).setVisibility(TextUtils.isEmpty(itemData.getLocation()) ? View.GONE : View.VISIBLE);
        // 评论布局
        SayCommentLayout commentLayout = (SayCommentLayout) holder.$View(R.id.mCommentLayout);
        // The callback gets the tapped comment and a flag: true opens a report sheet on the top
        // activity, false tries to reply.
        commentLayout.setCallback((comment, report) -> {
            // 举报
            if (report) {
                new SheetDialog.Builder(ActivityUtil.getOptions().getTopActivity())
                        .addNormalItem("举报", (dialog1, which) -> {
                            ReportActivity.commentReport(comment.getCid());
                        }).create().show();
            } else {
                // 不能回复自己
                if (UserHolder.get().isSelf(comment.getCommentUser().getUid())) {
                    ToastUtil.show("不能回复自己哦~");
                    return;
                }
                // 需要头像
                if (!UserHolder.get().hasHead()) {
                    UserHeadActivity.start(UserHeadActivity.NextType.Nothing, "说说页面上传头像（点赞评论）");
                    return;
                }
                getCommentDialog().show(itemData.getId(), comment);
            }
        });
        commentLayout.setList(itemData.getCommentList());
        // 评论数
        String commentText = itemData.getCommentCount() > 0 ? itemData.getCommentCount() + "" : "评论";
        holder.$TextView(R.id.mCommentCountView).setText(commentText);
        holder.$View(R.id.mCommentCountView).setOnClickListener(view -> {
            // 需要头像
            if (!UserHolder.get().hasHead()) {
                UserHeadActivity.start(UserHeadActivity.NextType.Nothing, "说说页面上传头像（点赞评论）");
                return;
            }
            getCommentDialog().show(itemData.getId());
        });
        // 点赞数
        String praiseText = itemData.getPraiseCount() > 0 ? itemData.getPraiseCount() + "" : "赞";
        holder.$TextView(R.id.mPraiseCountView).setText(praiseText);
        // Two like views are bound, and exactly one is visible: the first when already liked,
        // where a tap sends praise=false, and the second otherwise, where a tap sends praise=true.
        holder.$TextView(R.id.mPraiseCountView).setVisibility(itemData.isPraised() ? View.VISIBLE : View.GONE);
        holder.$View(R.id.mPraiseCountView).setOnClickListener(view -> {
            toPraise(itemData.getId(), false);
        });
        holder.$TextView(R.id.mPraiseCountView2).setText(praiseText);
        holder.$TextView(R.id.mPraiseCountView2).setVisibility(itemData.isPraised() ? View.GONE : View.VISIBLE);
        holder.$TextView(R.id.mPraiseCountView2).setOnClickListener(view -> {
            toPraise(itemData.getId(), true);
        });
        // 聊聊按钮
        boolean visible = Configs.isOfficialAccount(user.getUid(), true) == 0 && UserHolder.get().getGender() != user.getGender() && !UserHolder.get().isSelf(user.getUid());
        holder.$View(R.id.mChatButton).setVisibility(visible ? View.VISIBLE : View.GONE);
        // The listener is cleared when the button is hidden, so a recycled holder keeps no old
        // chat target.
        holder.$View(R.id.mChatButton).setOnClickListener(visible ? view -> {
            chat(itemData.getId(), user.getUid());
        } : null);
        // 点击跳转
        holder.setOnRootClickListener(false, view -> {
            // Rapid taps are ignored so the detail screen is not opened twice.
            if (ButtonClickUtil.isFastClick()) return;
            Bundle bundle = new Bundle();
            bundle.putInt("id", itemData.getId());
            JumpUtil.enter(SayDetailActivity.class, bundle);
        });
    }

    private CommentDialog getCommentDialog() {
        if (commentDialog == null) {
            commentDialog = new CommentDialog(mContext);
        }
        return commentDialog;
    }

    /**
     * 点赞
     */
    private void toPraise(int sayId, boolean praise) {
        // A repeat tap that comes too quickly is dropped before any request is sent.
        if (ButtonClickUtil.isFastClick()) return;
        // 需要头像
        if (praise && !UserHolder.get().hasHead()) {
            UserHeadActivity.start(UserHeadActivity.NextType.Nothing, "说说页面上传头像（点赞评论）");
            return;
        }
        HttpRequest.post("v2/daily/praise", new HttpSubscriber() {
            @Override
            protected void onSuccess(Object obj, String msg) {
                // The server decides the outcome: type 1 means the like was removed, type 2 means
                // it was added, and any other value is treated as not liked with no toast.
                int type = ((JSONObject) obj).getIntValue("type");
                boolean liked = false;
                if (type == 1) {
                    ToastUtil.show("取消点赞");
                } else if (type == 2) {
                    ToastUtil.show("点赞成功");
                    liked = true;
                }
                // The like state is not changed here; changeData does it when this event comes
                // back through Dispatcher.
                Dispatcher.getInstance().postMsg(new SayEvent(sayId, 1, liked));
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                ToastUtil.show(errMsg);
            }
        }, "id", sayId);
    }

    // 和ta聊聊
    private void chat(final int sayId, final String uid) {
        if (ButtonClickUtil.isFastClick()) return;
        UmengKit.get().onEvent("002_7"); // 和TA聊聊_按钮点击量
        // 需要头像
        if (!UserHolder.get().hasHead()) {
            UserHeadActivity.start(UserHeadActivity.NextType.Nothing, "说说页面上传头像（点赞评论）");
            return;
        }
        // The request reports an error code. Code 10025 opens the VipUtil.auth flow and 10023
        // opens the VipUtil.sVip flow, both tagged with getVIPFrom2; other codes are ignored here.
        RequestUtil.getDailyContent(sayId, uid, error -> {
            if (error == 10025) {
                VipUtil.auth(getVIPFrom2());
            } else if (error == 10023) {
                VipUtil.sVip(getVIPFrom2());
            }
        });
    }

    /**
     * Default source for the chat VIP prompts; subclasses can override it.
     */
    protected VIPFrom getVIPFrom2() {
        return VIPFrom.hi_by_say_001;
    }

    // 点击头像
    protected abstract void avatarClick(final SayVo itemData);

    // 点击更多
    protected abstract void moreClick(final SayListVo item);

    public void changeData(SayEvent model) {
        if (model == null) return;
        if (getDataItemCount() <= 0) return;
        // Scans from the end for the first non-ad row whose post id matches, applies the change,
        // then stops with break, so only one row changes.
        for (int i = mData.size() - 1; i >= 0; i -= 1) {
            SayListVo data = mData.get(i);
            if (data.isAds()) continue;
            if (data.getSay().getId() != model.id) continue;
            if (model.type == 1) { // 点赞
                data.getSay().setPraised(model.liked);
                // Applies a relative ±1 to the current count: a count of 3 with liked=true becomes
                // 4, and with liked=false becomes 2.
                data.getSay().setPraiseCount(data.getSay().getPraiseCount() + (model.liked ? 1 : -1));
                // Data indexes are shifted by the header count to get the adapter position.
                notifyItemChanged(i + getHeaderItemCount());
            } else if (model.type == 2) { // 删除
                remove(i + getHeaderItemCount());
            } else if (model.type == 3) { // 评论
                // Comment events carry the new comment as a JSON string, which is parsed and added
                // to the post along with a +1 comment count.
                SayCommentVo comment = JSONObject.parseObject(model.commentStr, SayCommentVo.class);
                data.getSay().addComment(comment);
                data.getSay().setCommentCount(data.getSay().getCommentCount() + 1);
                notifyItemChanged(i + getHeaderItemCount());
            }
            break;
        }
    }
}
