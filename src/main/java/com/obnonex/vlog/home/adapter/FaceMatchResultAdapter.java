/*
 * Shows a face-match result: a header with the result text, the current user's avatar and the
 * matched user's avatar, then a two-column grid of candidates. The constructor copies the result's
 * "list" array into mData. The header and the grid rows keep a "hasLook" flag on the same
 * JSONObjects they display. A tap sends users without real-person authentication to
 * AuthPersonActivity. Otherwise the tap sets hasLook to true, rebinds that row so its avatar shows
 * unblurred, and opens the user card.
 */
package com.obnonex.vlog.home.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.EmptyHttpSubscriber;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.StringUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.home.activity.UserCardActivity;
import com.obnonex.vlog.me.activity.AuthPersonActivity;

import java.util.ArrayList;

/**
 * 颜值速配
 */
public class FaceMatchResultAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    /**
     * Holds the "content", "user" and "list" sections that the constructor and convertHeader read.
     */
    private JSONObject result;
    /**
     * Only decides whether the header avatar is blurred and clickable; grid rows compute their own
     * blur from hasLook.
     */
    private boolean blur;

    public FaceMatchResultAdapter(RecyclerView mListView, JSONObject result, boolean blur) {
        super(mListView, R.layout.home_item_face_match_result);
        // With no item animator, the rebind after notifyItemChanged replaces the row directly,
        // without a change animation.
        mListView.setItemAnimator(null);
        mListView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mListView.setAdapter(this);
        // The header sits at adapter position 0, which is why the header click calls
        // notifyItemChanged(0).
        addHeaderView(getItemView(R.layout.home_item_face_match_result_header, mListView));
        OverScrollDecoratorHelper.setUpOverScroll(mListView);
        this.result = result;
        this.blur = blur;
        // The constructor fills mData directly instead of calling setData, and it requires "list"
        // to be present.
        JSONArray list = result.getJSONArray("list");
        mData = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            mData.add(list.getJSONObject(i));
        }
    }

    @Override
    protected void convertHeader(BaseViewHolder holder) {
        JSONObject content = result.getJSONObject("content");
        holder.$TextView(R.id.mResultView).setText(content.getString("title"));
        holder.$TextView(R.id.mResultView2).setText(content.getString("point"));
        holder.$TextView(R.id.mResultView3).setText(content.getString("des"));
        ImageUtil.display(holder.$ImageView(R.id.mHeadView2), UserHolder.get().getValue("head_url", null));
        JSONObject user = result.getJSONObject("user");
        holder.$ImageView(R.id.mHeadView3).setBackgroundResource(UserHolder.getDefaultAvatar(user.getIntValue("gender")));
        // The matched user is blurred only while blur is on and they have not yet been looked at.
        boolean userBlur = blur && !user.getBooleanValue("hasLook");
        ImageUtil.displayBlur(holder.$ImageView(R.id.mHeadView3), user.getString("head_url"), userBlur);
        if (blur) {
            // The header avatar gets a click listener only in blur mode.
            holder.$View(R.id.mHeadView3).setOnClickListener(v -> {
                if (!UserHolder.get().isRealPersonAuth()) {
                    AuthPersonActivity.start(false, false);
                } else {
                    // Sets the flag on the shared user object so the rebind of position 0 draws it
                    // unblurred. Passing report=false means no click request is posted.
                    user.put("hasLook", true);
                    notifyItemChanged(0);
                    enterUserCard(user.getString("uid"), false);
                }
            });
        }
        // When there are no candidates, the grid's section titles in the header are hidden.
        boolean hasData = getDataItemCount() > 0;
        holder.$View(R.id.mDataTitleView1).setVisibility(hasData ? View.VISIBLE : View.GONE);
        holder.$View(R.id.mDataTitleView2).setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void convertData(BaseViewHolder holder, JSONObject data, int position, boolean isSelected) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        int x38 = mContext.getResources().getDimensionPixelOffset(R.dimen.x38);
        int x11 = mContext.getResources().getDimensionPixelOffset(R.dimen.x11);
        // Even positions form the left column and odd positions the right. Position 0 gets left
        // x38 and right x11; position 1 gets left x11 and right x38. The wide margin is always on
        // the outer edge.
        params.leftMargin = (position % 2) == 0 ? x38 : x11;
        params.rightMargin = (position % 2) == 0 ? x11 : x38;
        params.bottomMargin = 2 * x11;
        holder.$ImageView(R.id.mItemHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(data.getIntValue("gender")));
        // This local variable shadows the field, so a grid row is blurred exactly while its
        // hasLook is false.
        boolean blur = !data.getBooleanValue("hasLook");
        ImageUtil.displayBlur(holder.$ImageView(R.id.mItemHeadView), data.getString("head_url"), blur);
        holder.$TextView(R.id.mItemResultView).setText(data.getString("point"));
        // The point text is shown only on blurred rows.
        holder.$TextView(R.id.mItemResultView).setVisibility(blur ? View.VISIBLE : View.GONE);
        int age = data.getIntValue("age");
        String ageText = UserHolder.getText(age, "岁");
        String tag = "";
        String education = data.getString("education");
        // Education is ignored when it is empty or equals "专科以下".
        boolean hasEducation = !TextUtils.isEmpty(education) && !"专科以下".equals(education);
        // At most two labels are shown, chosen in the order education, job, height, constellation.
        // For example, with education set, no job and height 170, the labels are education then
        // "170cm", and the constellation is skipped because the count is already 2.
        int labelNum = hasEducation ? 1 : 0;
        tag = hasEducation ? StringUtil.addLabel("", education, " · ") : tag;
        String job = data.getString("job");
        tag = labelNum < 2 && !TextUtils.isEmpty(job) ? StringUtil.addLabel(tag, job, " · ") : tag;
        labelNum = !TextUtils.isEmpty(job) && labelNum < 2 ? labelNum + 1 : labelNum;
        int height = data.getIntValue("height");
        tag = labelNum < 2 && height > 0 ? StringUtil.addLabel(tag, height + "cm", " · ") : tag;
        labelNum = height > 0 && labelNum < 2 ? labelNum + 1 : labelNum;
        String constellation = data.getString("constellation");
        tag = labelNum < 2 && !TextUtils.isEmpty(constellation) ? StringUtil.addLabel(tag, constellation, " · ") : tag;
        // The age is on the first line and the labels on a second line; with no labels, only the
        // age appears.
        tag = TextUtils.isEmpty(tag) ? ageText : ageText + "\n" + tag;
        holder.$TextView(R.id.mItemInfoView).setText(tag);
        holder.setOnRootClickListener(false, v -> {
            if (!UserHolder.get().isRealPersonAuth()) {
                AuthPersonActivity.start(false, false);
            } else {
                data.put("hasLook", true);
                // The row position is the header count plus the object's index in mData.
                notifyItemChanged(getHeaderItemCount() + mData.indexOf(data));
                enterUserCard(data.getString("uid"), true);
            }
        });
    }

    /**
     * Only grid taps pass report=true, which posts the click to "v2/user/click_face_mate" before
     * opening UserCardActivity with the target under "UID".
     */
    private void enterUserCard(String targetId, boolean report) {
        if (report) HttpRequest.post("v2/user/click_face_mate", new EmptyHttpSubscriber(), "uid", targetId);
        Bundle bundle = new Bundle();
        bundle.putString("UID", targetId);
        JumpUtil.enter(UserCardActivity.class, bundle);
    }
}
