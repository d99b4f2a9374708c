/*
 * Binds match cards for a RecyclerView whose layout manager and adapter it sets up itself. For
 * each user, convertData fills the cover button, an auth badge chosen by setAuthStatus, avatar,
 * name, age, VIP mark, a row of info chips built by getInfoItemView, and the about-me text. It
 * also sets one shared click listener that either opens a report sheet or jumps to the user's home
 * page. The user list and context are the inherited mData and mContext. getCurrent and
 * onBlackRemove read and prune that list.
 */
package com.obnonex.vlog.match.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.dialog.SheetDialog;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.MarkGroup;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.match.model.MatchUserVo;
import com.obnonex.vlog.me.activity.ReportActivity;

import i.farmer.widget.FlowLayout;

public class MatchListAdapter extends MatchCardAdapter {
    public MatchListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.match_item_list);

        // With no item animator, removals and changes are applied without the default RecyclerView
        // animation.
        recyclerView.setItemAnimator(null);
        // layoutManager is an inherited field, so the parent adapter decides how cards are
        // arranged.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this);
    }

    @Override
    protected void convertData(BaseViewHolder holder, MatchUserVo item, int position) {
        // The cover comes from MatchUserVo.parse and is null when the record has no "video"
        // object, which hides the button.
        holder.$View(R.id.mCoverButton).setVisibility(TextUtils.isEmpty(item.getCover()) ? View.GONE : View.VISIBLE);

        TextView authStatus = holder.$TextView(R.id.mAuthStatus);
        // Both flags are checked first, so a user with both auths gets the combined badge rather
        // than either single one.
        if (item.isAuthPerson() && item.isAuthName()) {
            setAuthStatus(authStatus, R.drawable.match_bg_auth_person_name, R.drawable.sy_icon_mark_person_name, "真人实名");
        } else if (item.isAuthPerson()) {
            setAuthStatus(authStatus, R.drawable.match_bg_auth_person, R.drawable.sy_icon_mark_person, "真人");
        } else if (item.isAuthName()) {
            setAuthStatus(authStatus, R.drawable.match_bg_auth_name, R.drawable.sy_icon_mark_name, "实名");
        } else {
            // A null status makes setAuthStatus hide the badge and return early, so the zero
            // resource ids are never loaded.
            setAuthStatus(authStatus, 0, 0, null);
        }
        //标签
        holder.$TextView(R.id.mTagView).setText(item.getTag());
        holder.$View(R.id.mTagView).setVisibility(TextUtils.isEmpty(item.getTag()) ? View.GONE : View.VISIBLE);
        // The gender-based default avatar is set as the background, so it stays behind whatever
        // ImageUtil.display loads into the image.
        holder.$View(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatarBig(item.getGender()));
        ImageUtil.display(holder.$ImageView(R.id.mHeadView), item.getHead());
        holder.$TextView(R.id.mNameView).setText(item.getNickname());
        //年龄
        holder.$TextView(R.id.mAgeView).setText(UserHolder.getText(item.getAge(), "岁"));
        MarkGroup markGroup = (MarkGroup) holder.$View(R.id.mMarkGroup);
        markGroup.setSuperVip(item.isSVip());

        FlowLayout infoLayout = (FlowLayout) holder.$View(R.id.mInfoLayout);
        // Views are recycled, so chips from the previously bound user must be removed or they
        // would pile up.
        infoLayout.removeAllViews();
        if (!TextUtils.isEmpty(item.getJob())) {
            infoLayout.addView(getInfoItemView(R.drawable.match_icon_job, item.getJob()));
        }
        // The lowest bracket value is skipped like an empty one, so income "10w以下" adds no chip.
        if (!TextUtils.isEmpty(item.getIncome()) && !"10w以下".equals(item.getIncome())) {
            infoLayout.addView(getInfoItemView(R.drawable.match_icon_income, item.getIncome()));
        }
        if (!TextUtils.isEmpty(item.getEducation()) && !"专科以下".equals(item.getEducation())) {
            infoLayout.addView(getInfoItemView(R.drawable.match_icon_education, item.getEducation()));
        }
        // Both word orders of the no-house-no-car value are filtered, because either can arrive.
        if (!TextUtils.isEmpty(item.getHouse_car()) && !"无车无房".equals(item.getHouse_car()) && !"无房无车".equals(item.getHouse_car())) {
            infoLayout.addView(getInfoItemView(R.drawable.match_icon_house, item.getHouse_car()));
        }
        if (!TextUtils.isEmpty(item.getMarry())) {
            infoLayout.addView(getInfoItemView(R.drawable.match_icon_marry, item.getMarry()));
        }
        if (!TextUtils.isEmpty(item.getConstellation())) {
            infoLayout.addView(getInfoItemView(R.drawable.match_icon_constellation, item.getConstellation()));
        }
        // A height of zero or less is treated as unset. For example, 170 produces the chip text
        // "170cm".
        if (item.getHeight() > 0) {
            infoLayout.addView(getInfoItemView(R.drawable.match_icon_height, item.getHeight() + "cm"));
        }

        holder.$TextView(R.id.mAboutMeView).setText(item.getAboutMe());
        holder.$View(R.id.mAboutMeView).setVisibility(TextUtils.isEmpty(item.getAboutMe()) ? View.GONE : View.VISIBLE);
        //点击事件
        View.OnClickListener clickListener = v -> {
            if (ButtonClickUtil.isFastClick()) {
                return;
            }
            if (v.getId() == R.id.mMoreButton) {
                // The top activity is used as the dialog context, because the adapter only holds
                // mContext.
                new SheetDialog.Builder(ActivityUtil.getOptions().getTopActivity())
                        .addNormalItem("举报", (dialog, index) -> {
                            ReportActivity.userReport(item.getUid());
                        })
                        .create().show();
                return;
            }
            // Any click that is not on the more button, including one on the root, opens the
            // user's home page.
            JumpUtil.home(item.getUid(), -4);
        };
        holder.$View(R.id.mMoreButton).setOnClickListener(clickListener);
        holder.setOnRootClickListener(clickListener);
    }

    /**
     * An empty or null status hides the badge. Otherwise it sets the background, left icon and
     * text, then shows it.
     */
    private void setAuthStatus(TextView authStatus, int bgResId, int iconResId, String status) {
        if (TextUtils.isEmpty(status)) {
            authStatus.setVisibility(View.GONE);
            return;
        }
        authStatus.setBackgroundResource(bgResId);
        Drawable personIcon = mContext.getResources().getDrawable(iconResId);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to the
        // intrinsic size first, or the icon would not appear.
        personIcon.setBounds(0, 0, personIcon.getIntrinsicWidth(), personIcon.getIntrinsicHeight());
        authStatus.setCompoundDrawables(personIcon, null, null, null);
        authStatus.setText(status);
        // Visibility is set explicitly, because a recycled view may have been hidden by an earlier
        // bind.
        authStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one chip: a wrap-width TextView of fixed dimen height with side padding, centered
     * text, an optional left icon, and the shared chip background.
     */
    private TextView getInfoItemView(int resId, String value) {
        TextView infoItemView = new TextView(mContext);
        infoItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getDimensionPixelOffset(R.dimen.x52)));
        final int x16 = mContext.getResources().getDimensionPixelOffset(R.dimen.x16);
        infoItemView.setPadding(x16, 0, x16, 0);
        infoItemView.setGravity(Gravity.CENTER);
        infoItemView.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.x10));
        // A zero resId produces a text-only chip.
        if (resId != 0) {
            Drawable drawableLeft = mContext.getResources().getDrawable(resId);
            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
            infoItemView.setCompoundDrawables(drawableLeft, null, null, null);
        }
        infoItemView.setText(value);
        // getDimensionPixelOffset already returns pixels, so the size is passed in PX units to
        // avoid a second scaling.
        infoItemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(R.dimen.x26));
        infoItemView.setTextColor(Color.parseColor("#804323"));
        infoItemView.setBackgroundResource(R.drawable.match_bg_info);
        return infoItemView;
    }

    @Override
    protected MatchUserVo getCurrent() {
        if (null != mData && mData.size() > 0) {
            return mData.get(0);
        }
        return null;
    }

    /**
     * Removes the entry with the given uid. It is a no-op when there is no list or the uid is
     * empty.
     */
    public void onBlackRemove(String uid) {
        if (null == mData) {
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // The scan runs from the end and stops at the first hit, so only the highest-index match
        // is removed.
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i).getUid().equals(uid)) {
                remove(i);
                break;
            }
        }
    }
}
