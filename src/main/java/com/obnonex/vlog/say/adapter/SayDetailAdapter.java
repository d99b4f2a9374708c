/*
 * Shows one post as a header row followed by its comments in two row types: top-level comments
 * (pid of 0 or less) and replies (pid above 0). The host supplies the post through setSay and
 * inserts new comments with addComment; neither call refreshes the list. convertHeader draws the
 * author, text, images, location, up to three praise avatars and the current user's comment entry.
 * convertData draws each comment and passes taps to the OnCallback, which receives null from the
 * header entry and the tapped comment from a row.
 */
package com.obnonex.vlog.say.adapter;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.dialog.SheetDialog;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.image.ShapeImageView;
import com.galrafen.you.libs.widget.list.adapter.BaseMultiQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.galrafen.you.libs.widget.span.ColorSpan;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.home.model.OtherUserVo;
import com.obnonex.vlog.me.activity.ReportActivity;
import com.obnonex.vlog.me.model.UserVo;
import com.obnonex.vlog.me.utils.UserUtil;
import com.obnonex.vlog.say.activity.SayPraisedActivity2;
import com.obnonex.vlog.say.model.SayCommentVo;
import com.obnonex.vlog.say.model.SayVo;
import com.obnonex.vlog.say.widget.SayImageLayout2;

import java.util.ArrayList;

public class SayDetailAdapter extends BaseMultiQuickAdapter<SayCommentVo, BaseViewHolder> {
    /**
     * Post shown in the header; while it is null the header row is hidden.
     */
    private SayVo say;
    private OnCallback callback;

    public SayDetailAdapter(RecyclerView mRecyclerView, OnCallback callback) {
        super(mRecyclerView, null);
        // Type keys 0 and 1 must match the values returned by getDataItemViewType.
        addItemType(0, R.layout.say_item_detail_comment_1);
        addItemType(1, R.layout.say_item_detail_comment_2);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(this);
        addHeaderView(getItemView(R.layout.say_item_detail_header, mRecyclerView));
        this.callback = callback;
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView);
    }

    public void setSay(SayVo say) {
        this.say = say;
    }

    public SayVo getSay() {
        return say;
    }

    /**
     * Only changes mData; the caller must notify the adapter afterwards for the new row to appear.
     */
    public void addComment(SayCommentVo item) {
        if (item == null) return;
        if (item.getPid() > 0) {
            //判断是哪条评论的回复
            for (int i = mData.size() - 1; i >= 0; i--) {
                if (mData.get(i).getPid() == item.getPid()) {
                    //说明是在二级评论处回复另一个二级评论
                    mData.add(i + 1, item);
                    return;
                }
                if (mData.get(i).getCid() == item.getPid()) {
                    //说明是对一级评论回复
                    mData.add(i + 1, item);
                    return;
                }
            }
        } else {
            //一级评论
            if (mData == null) mData = new ArrayList<>();
            // New top-level comments go to index 0, the top of the comment list.
            mData.add(0, item);
        }
    }

    @Override
    protected int getDataItemViewType(int position) {
        // Replies (pid above 0) use type 1 and everything else type 0, matching the layouts
        // registered in the constructor.
        return mData.get(position).getPid() > 0 ? 1 : 0;
    }

    @Override
    protected void convertHeader(BaseViewHolder holder) {
        if (say == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        OtherUserVo user = say.getUser();
        //头像
        holder.$ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(user.getGender()));
        ImageUtil.displayBlur(holder.$ImageView(R.id.mHeadView), user.getHead(), say.isSecret());
        // The author's own avatar gets no listener and is not clickable.
        if (UserHolder.get().isSelf(user.getUid())) {
            holder.$View(R.id.mHeadView).setOnClickListener(null);
            holder.$View(R.id.mHeadView).setClickable(false);
        } else {
            holder.$View(R.id.mHeadView).setClickable(true);
            holder.$View(R.id.mHeadView).setOnClickListener(v -> {
                // Rapid repeated taps are dropped, and anonymous posts show a toast instead of
                // opening the author's home page.
                if (ButtonClickUtil.isFastClick()) return;
                if (say.isSecret()) {
                    ToastUtil.show("无法查看匿名的用户");
                    return;
                }
                JumpUtil.home(say.getUser().getUid());
            });
        }
        //昵称及年龄
        String name = say.isSecret() ? (user.getGender() == 2 ? "匿名小姐姐" : "匿名小哥哥") : user.getNickname();
        holder.$TextView(R.id.mNameView).setText(name);
        holder.$TextView(R.id.mAgeView).setText(UserHolder.getAgeProvinceText(user.getAge(), user.getProvince()));
        //会员及认证标识
        holder.$MarkGroup(R.id.mMarkGroup).setValue(user.getUid(), user.isSVip(), user.isAuthName(), user.isAuthPerson());
        //发布日期
        holder.$TextView(R.id.mTimeView).setText(UserHolder.getCreatedTime(say.getCreated()));
        //话题
        holder.$TextView(R.id.mTopicView).setVisibility(TextUtils.isEmpty(say.getTopic()) ? View.GONE : View.VISIBLE);
        holder.$TextView(R.id.mTopicView).setText(say.getTopic());
        //正文
        holder.$View(R.id.mContentView).setVisibility(TextUtils.isEmpty(say.getContent()) ? View.GONE : View.VISIBLE);
        holder.$TextView(R.id.mContentView).setText(say.getContent());
        //图片
        ((SayImageLayout2) holder.$View(R.id.mImageLayout)).setList(say.getId(), say.getImages());
        //位置
        holder.$TextView(R.id.mLocationView).setText(say.getLocation());
        holder.$View(R.id.mLocationView).setVisibility(TextUtils.isEmpty(say.getLocation()) ? View.GONE : View.VISIBLE);

        // The header view is rebound on each refresh, so praise avatars added earlier are removed
        // first. Only ImageView children are removed, so the layout's other children stay. Walking
        // backward keeps the remaining indexes valid while views are removed.
        for (int i = holder.$LinearLayout(R.id.mPraiseLayout).getChildCount() - 1; i >= 0; i--) {
            if (holder.$LinearLayout(R.id.mPraiseLayout).getChildAt(i) instanceof ImageView) {
                holder.$LinearLayout(R.id.mPraiseLayout).removeViewAt(i);
            }
        }
        if (say.getPraiseList() != null && say.getPraiseList().size() > 0) {
            holder.$View(R.id.mPraiseDivider).setVisibility(View.VISIBLE);
            holder.$View(R.id.mPraiseLayout).setVisibility(View.VISIBLE);
            //最多显示3个点赞头像
            int PRAISED_COUNT = Math.min(say.getPraiseList().size(), 3);
            int PRAISED_SIZE = AndroidUtil.getDimen(R.dimen.x72);
            int PRAISED_BORDER_SIZE = AndroidUtil.getDimen(R.dimen.x2);
            int PRAISED_MARGIN = AndroidUtil.getDimen(R.dimen.m16);
            int BORDER_COLOR = AndroidUtil.getColor(android.R.color.white);
            for (int i = 0; i < PRAISED_COUNT; i++) {
                UserVo praised = say.getPraiseList().get(i);
                ShapeImageView imageView = new ShapeImageView.Builder(mContext).setShape(1).setBorder(PRAISED_BORDER_SIZE, BORDER_COLOR).build();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PRAISED_SIZE, PRAISED_SIZE);
                // Only avatars after the first get a left margin, so the spacing falls between
                // them.
                if (i > 0) {
                    params.leftMargin = PRAISED_MARGIN;
                }
                imageView.setBackgroundResource(UserHolder.getDefaultAvatar(praised.getGender()));
                ImageUtil.display(imageView, praised.getHead());
                // Inserting at index i places the avatars, in order, before the layout's other
                // children.
                holder.$LinearLayout(R.id.mPraiseLayout).addView(imageView, i, params);
            }
            // The text uses getPraiseCount rather than the list size, so it can be larger than the
            // number of avatars shown.
            holder.$TextView(R.id.mPraiseCountView3).setText(say.getPraiseCount() + "个人觉得赞");
            holder.$View(R.id.mPraiseLayout).setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("id", say.getId());
                JumpUtil.enter(SayPraisedActivity2.class, bundle);
            });
        } else {
            holder.$View(R.id.mPraiseDivider).setVisibility(View.GONE);
            holder.$View(R.id.mPraiseLayout).setVisibility(View.GONE);
            holder.$View(R.id.mPraiseLayout).setOnClickListener(null);
        }
        //评论数量
        holder.$TextView(R.id.mCommentCountView2).setText("评论（" + say.getCommentCount() + "）");
        //自己的信息（评论行用）
        UserVo self = UserUtil.getSelf();
        holder.$ImageView(R.id.mSelfHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(self.getGender()));
        ImageUtil.display(holder.$ImageView(R.id.mSelfHeadView), self.getHead());
        holder.$TextView(R.id.mSelfNameView).setText(self.getNickname());
        holder.$TextView(R.id.mSelfAgeView).setText(UserHolder.getAgeProvinceText(self.getAge(), self.getProvince()));
        holder.$View(R.id.mSelfCommentButton).setOnClickListener(v -> {
            // Passes null instead of a comment, unlike row taps, which pass the tapped comment.
            callback.toComment(null);
        });
    }

    @Override
    protected void convertData(BaseViewHolder holder, final SayCommentVo item, int type, int position, boolean isLast) {
        if (type == 0) {
            //一级评论
            //下一条仍为一级评论时，底部间距减半
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.$View(R.id.mItemLayout).getLayoutParams();
            // Position is an index into mData. The last comment, or one followed by a reply, keeps
            // a bottom margin equal to its top margin; one followed by another top-level comment
            // gets half. With a top margin of 20 that gives 20 or 10.
            if (position == mData.size() - 1 || mData.get(position + 1).getPid() > 0) {
                params.bottomMargin = params.topMargin;
            } else {
                params.bottomMargin = params.topMargin / 2;
            }
            // Setting the params again applies the new margin on a recycled view.
            holder.$View(R.id.mItemLayout).setLayoutParams(params);
            //头像
            holder.$ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(item.getCommentUser().getGender()));
            ImageUtil.display(holder.$ImageView(R.id.mHeadView), item.getCommentUser().getHead());
            //姓名
            holder.$TextView(R.id.mNameView).setText(item.getCommentUser().getNickname());
            //年龄及省份
            holder.$TextView(R.id.mAgeView).setText(UserHolder.getAgeProvinceText(item.getCommentUser().getAge(), item.getCommentUser().getProvince()));
        } else {
            //二级评论
            String comment_user = item.getCommentUser().getNickname();
            int str_index = comment_user.length();
            comment_user = comment_user + " 回复 ";
            int str_index2 = comment_user.length();
            comment_user = comment_user + item.getRepliedUser().getNickname();
            int str_index3 = comment_user.length();
            SpannableString spannableString = new SpannableString(comment_user);
            int COLOR_MAIN = AndroidUtil.getColor(R.color.sy_w_main_dark);

            spannableString.setSpan(new ColorSpan(COLOR_MAIN), 0, str_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second span is skipped when the replied user's nickname is empty, since
            // str_index3 then equals str_index2.
            if (str_index2 > 0 && str_index3 > str_index2) {
                spannableString.setSpan(new ColorSpan(COLOR_MAIN), str_index2, str_index3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.$TextView(R.id.mNameView).setText(spannableString);
        }
        holder.$TextView(R.id.mContentView).setText(item.getContent());
        // Returning true consumes the long press, so the click listener below does not also fire.
        holder.itemView.setOnLongClickListener(v -> {
            new SheetDialog.Builder(ActivityUtil.getOptions().getTopActivity())
                    .addNormalItem("举报", (dialog, optionId) -> ReportActivity.commentReport(item.getCid()))
                    .create().show();
            return true;
        });
        holder.itemView.setOnClickListener(v -> {
            // Tapping one's own comment shows a toast instead of opening a reply.
            if (UserHolder.get().isSelf(item.getCommentUser().getUid())) {
                ToastUtil.show("不能回复自己哦~");
                return;
            }
            callback.toComment(item);
        });
    }

    public interface OnCallback {
        void toComment(SayCommentVo comment);
    }
}
