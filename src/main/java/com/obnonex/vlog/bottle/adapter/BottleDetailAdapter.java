/*
 * Renders one bottle's detail page: a header describing the bottle, followed by its answers as
 * rows. setBottle has to supply the bottle before rows bind, because convertData reads its uid for
 * every answer; while it is null, convertHeader hides the header. When the viewer taps the
 * header's own-answer button, the constructor's callback is fired with null, and the caller
 * decides what follows. Each answer row offers reporting on long-press and opens the author's home
 * page from the avatar. A chat button appears only when the viewer owns the bottle.
 */
package com.obnonex.vlog.bottle.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.dialog.SheetDialog;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.OnResult;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.image.ShapeImageView;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.bottle.activity.BottleAlikeActivity;
import com.obnonex.vlog.bottle.model.BottleAnswerVo;
import com.obnonex.vlog.bottle.model.BottleVo;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.activity.ReportActivity;
import com.obnonex.vlog.me.model.UserVo;
import com.obnonex.vlog.me.utils.UserUtil;
import com.obnonex.vlog.register.activity.UserHeadActivity;

public class BottleDetailAdapter extends BaseQuickAdapter<BottleAnswerVo, BaseViewHolder> {

    /**
     * Backs the header and is also checked by every answer row to tell whether the viewer owns the
     * bottle.
     */
    private BottleVo bottle;
    /**
     * Invoked with null from the header's comment button; its effect is defined by the caller.
     */
    private OnResult callback;

    public BottleDetailAdapter(RecyclerView recycler, OnResult callback) {
        super(recycler, R.layout.bottle_item_detail_comment);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setAdapter(this);
        // The header is inflated from its own layout against the recycler and is bound through
        // convertHeader.
        addHeaderView(getItemView(R.layout.bottle_item_detail_header, recycler));

        // A zero-width Space with x180 height leaves blank room below the last answer.
        Space footerView = new Space(mContext);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(0, AndroidUtil.getDimen(R.dimen.x180)));
        addFooterView(footerView);

        this.callback = callback;
        OverScrollDecoratorHelper.setUpOverScroll(recycler);
    }

    public void setBottle(BottleVo bottle) {
        this.bottle = bottle;
    }

    public BottleVo getBottle() {
        return bottle;
    }

    @Override
    protected void convertHeader(BaseViewHolder holder) {
        // With no bottle set, the whole header is hidden; it becomes visible again on the next
        // bind after setBottle supplies one.
        if (bottle == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        holder.$ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(bottle.getGender()));
        // The bottle's secret flag is passed to displayBlur together with the head image.
        ImageUtil.displayBlur(holder.$ImageView(R.id.mHeadView), bottle.getHead(), bottle.isSecret());
        holder.$TextView(R.id.mNameView).setText(bottle.getNickname());
        holder.$TextView(R.id.mAgeView).setText(UserHolder.getAgeProvinceText(bottle.getAge(), bottle.getProvince()));
        holder.$TextView(R.id.mTimeView).setText(UserHolder.getCreatedTime(bottle.getCreated()));
        holder.$TextView(R.id.mContentView).setText(bottle.getContent());

        // Recycled headers still hold avatars added on an earlier bind, so every ImageView child
        // of the alike layout is removed first. Walking from the last index down keeps the
        // remaining indices valid during removal. Children of other types are left in place.
        int count = holder.$LinearLayout(R.id.mAlikeLayout).getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            if (holder.$LinearLayout(R.id.mAlikeLayout).getChildAt(i) instanceof ImageView) {
                holder.$LinearLayout(R.id.mAlikeLayout).removeViewAt(i);
            }
        }

        // A null or empty alike list hides both the divider and the layout and clears the click
        // listener, so a reused header cannot open the alike page.
        if (bottle.getAlikeList() == null || bottle.getAlikeList().size() <= 0) {
            holder.$View(R.id.mAlikeDivider).setVisibility(View.GONE);
            holder.$View(R.id.mAlikeLayout).setVisibility(View.GONE);
            holder.$View(R.id.mAlikeLayout).setOnClickListener(null);
        } else {
            holder.$View(R.id.mAlikeDivider).setVisibility(View.VISIBLE);
            holder.$View(R.id.mAlikeLayout).setVisibility(View.VISIBLE);
            // At most three avatars are shown; for a list of 5 users childs is 3 and indices 0..2
            // are inserted.
            int childs = Math.min(bottle.getAlikeList().size(), 3);
            int head = AndroidUtil.getDimen(R.dimen.x72);
            int border = AndroidUtil.getDimen(R.dimen.x2);
            int spacing = AndroidUtil.getDimen(R.dimen.m16);
            int whiteColor = AndroidUtil.getColor(android.R.color.white);
            for (int i = 0; i < childs; i++) {
                UserVo user = bottle.getAlikeList().get(i);
                ShapeImageView image = new ShapeImageView.Builder(mContext)
                        .setShape(1)
                        .setBorder(border, whiteColor)
                        .build();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(head, head);
                // Only avatars after the first get a left margin, so the spacing falls between
                // avatars and not before the first one.
                if (i > 0) {
                    params.leftMargin = spacing;
                }
                image.setBackgroundResource(UserHolder.getDefaultAvatar(user.getGender()));
                ImageUtil.display(image, user.getHead());
                // Inserting at index i puts the avatars, in list order, ahead of the non-image
                // children that were kept.
                holder.$LinearLayout(R.id.mAlikeLayout).addView(image, i, params);
            }
            // The label uses getAlikeCount rather than the list size, so it can report more people
            // than the three avatars shown.
            String alikeText = bottle.getAlikeCount() + "个人有共鸣";
            holder.$TextView(R.id.mAlikeCountView).setText(alikeText);
            holder.$View(R.id.mAlikeLayout).setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // The id is put under "ID" as a Serializable, unlike the int extras used elsewhere
                // for the detail page.
                bundle.putSerializable("ID", bottle.getId());
                JumpUtil.enter(BottleAlikeActivity.class, bundle);
            });
        }

        holder.$TextView(R.id.mCommentCountView).setText("解答（" + bottle.getAnswerCount() + "）");
        // The answer prompt is hidden when the viewer owns the bottle. Otherwise it shows the
        // current user's own profile, and its button forwards taps to callback.
        if (UserHolder.get().isSelf(bottle.getUid())) {
            holder.$View(R.id.mAnswerLayout).setVisibility(View.GONE);
        } else {
            holder.$View(R.id.mAnswerLayout).setVisibility(View.VISIBLE);
            UserVo self = UserUtil.getSelf();
            holder.$ImageView(R.id.mSelfHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(self.getGender()));
            ImageUtil.display(holder.$ImageView(R.id.mSelfHeadView), self.getHead());
            holder.$TextView(R.id.mSelfNameView).setText(self.getNickname());
            holder.$TextView(R.id.mSelfAgeView).setText(UserHolder.getAgeProvinceText(self.getAge(), self.getProvince()));
            holder.$View(R.id.mSelfCommentButton).setOnClickListener(v -> callback.onResult(null));
        }
    }

    @Override
    protected void convertData(BaseViewHolder holder, BottleAnswerVo item, int pos, boolean isScrolling) {
        holder.$ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(item.getGender()));
        ImageUtil.display(holder.$ImageView(R.id.mHeadView), item.getHead());
        holder.$TextView(R.id.mNameView).setText(item.getNickname());
        holder.$TextView(R.id.mAgeView).setText(UserHolder.getAgeProvinceText(item.getAge(), item.getProvince()));
        holder.$TextView(R.id.mContentView).setText(item.getContent());

        // Chat is offered only when the viewer owns the bottle and the answer is by someone else.
        // Otherwise the button is hidden and its listener set to null, so a recycled row keeps no
        // stale handler.
        boolean isCanChat = UserHolder.get().isSelf(bottle.getUid()) && !UserHolder.get().isSelf(item.getUid());
        holder.$View(R.id.mChatButton).setVisibility(isCanChat ? View.VISIBLE : View.GONE);
        holder.$TouchableButton(R.id.mChatButton).setOnClickListener(isCanChat ? v -> chat(item) : null);

        // A long-press opens a sheet on the current top activity with a single report entry for
        // this answer's id.
        holder.itemView.setOnLongClickListener(v -> {
            new SheetDialog.Builder(ActivityUtil.getOptions().getTopActivity())
                    .addNormalItem("举报", (dialog, position) -> ReportActivity.bottleAnswerReport(item.getId()))
                    .create().show();
            return true;
        });
        holder.$View(R.id.mHeadView).setOnClickListener(v -> {
            // Rapid repeat taps are dropped. The viewer's own answer and answers by authors of the
            // same gender get a toast instead of opening the home page.
            if (ButtonClickUtil.isFastClick()) {
                return;
            } else if (UserHolder.get().isSelf(item.getUid())) {
                ToastUtil.show("无法查看自己哦");
            } else if (item.getGender() == UserHolder.get().getGender()) {
                ToastUtil.show("无法查看同性的主页");
            } else {
                JumpUtil.home(item.getUid(), -4);
            }
        });
    }

    /**
     * Checks run in order: a same-gender author stops with a toast, and a viewer without a head
     * image is sent to UserHeadActivity with NextType.Nothing. Only after both pass does the P2P
     * session open.
     */
    private void chat(BottleAnswerVo answer) {
        if (answer.getGender() == UserHolder.get().getGender()) {
            ToastUtil.show("不能和同性聊天");
            return;
        }
        if (!UserHolder.get().hasHead()) {
            UserHeadActivity.start(UserHeadActivity.NextType.Nothing);
            return;
        }

        SessionHelper.startP2PSession(mContext, answer.getUid());
    }
}
