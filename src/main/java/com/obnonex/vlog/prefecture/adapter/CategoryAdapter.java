/*
 * Shows categories in two sections: open categories from the first list, one tip row, then
 * not-yet-open categories from a second list. The base adapter holds the first list in mData and
 * this class keeps the second in list2. getDataItemCount, getDataItemViewType and getItem all use
 * mData.size() as the boundary between sections, so they must change together. Open rows check VIP
 * status before opening PrefectureActivity with the category. Closed rows show a mask and a toast
 * instead. The constructor attaches the adapter, layout manager, over-scroll and spacing to the
 * given RecyclerView.
 */
package com.obnonex.vlog.prefecture.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.image.ShapeImageView;
import com.galrafen.you.libs.widget.list.adapter.BaseMultiQuickAdapter;
import com.galrafen.you.libs.widget.list.empty.ButtonEmptyView;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.custom.utils.RequestUtil;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.prefecture.activity.PrefectureActivity;
import com.obnonex.vlog.prefecture.model.CategoryVo;

import i.farmer.widget.recyclerview.decoration.LinearSpacingDecoration;

import java.util.List;

public class CategoryAdapter extends BaseMultiQuickAdapter<CategoryVo, BaseViewHolder> {

    /**
     * Second-section categories; when this is null or empty there is neither a tip row nor a
     * second section.
     */
    private List<CategoryVo> list2;

    public CategoryAdapter(RecyclerView recyclerView) {
        super(recyclerView, null);

        // The retry button refetches the tabs; index 0 of the result becomes the open section and
        // index 1 the closed one, and a null result leaves the list unchanged.
        setEmptyView(new ButtonEmptyView(R.drawable.sy_empty_data, "暂无专区", "重新加载", view -> {
            RequestUtil.getPrefectureTab(lists -> {
                if (lists != null){
                    setData(lists[0], lists[1]);
                }
            });
        }));
        // Type 0 is an open category, 1 the tip row and 2 a closed category; 0 and 2 share a
        // layout and differ only in convertData.
        addItemType(0, R.layout.prefecture_item_category);
        addItemType(1, R.layout.prefecture_item_category_tip);
        addItemType(2, R.layout.prefecture_item_category);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(this);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView);

        int x32 = AndroidUtil.getDimen(R.dimen.x32);
        int x24 = AndroidUtil.getDimen(R.dimen.x24);
        recyclerView.addItemDecoration(new LinearSpacingDecoration(x32, x32, x24, x32, x24));
    }

    /**
     * list2 is assigned before super.setData so that the count used after the base data changes
     * already includes the new second section.
     */
    public void setData(List<CategoryVo> list1, List<CategoryVo> list2) {
        this.list2 = list2;
        super.setData(list1);
    }

    @Override
    public int getDataItemCount() {
        // Example: 3 open and 2 closed categories give 3 + 1 + 2 = 6 rows, the extra one being the
        // tip.
        if (list2 != null && list2.size() > 0){
            return super.getDataItemCount() + 1 + list2.size();
        }
        return super.getDataItemCount();
    }

    @Override
    protected int getDataItemViewType(int position) {
        // With 3 open categories, positions 0 to 2 are type 0, position 3 is the tip, and
        // positions 4 and up are type 2.
        if (position < mData.size()){
            return 0;
        }else if (position == mData.size()){
            return 1;
        }else {
            return 2;
        }
    }

    @Override
    public CategoryVo getItem(int position) {
        if (position < mData.size()){
            return mData.get(position);
        }else if (position == mData.size()){
            // The tip row has no model; convertData returns for type 1 before reading vo.
            return null;
        }else {
            // The tip row sits between the sections, hence the extra minus one: with 3 open
            // categories, position 4 maps to list2 index 4 - 3 - 1 = 0.
            return list2.get(position - mData.size() - 1);
        }
    }

    @Override
    protected void convertData(BaseViewHolder holder, CategoryVo vo, int type, int position, boolean select) {
        if (type == 1){
            return;
        }

        ImageUtil.display(holder.$ImageView(R.id.mBgView), vo.getImage());
        holder.$TextView(R.id.mTitleView).setText(vo.getName());
        holder.$TextView(R.id.mContentView).setText(vo.getContent());

        String[] headUrls = vo.getUserHeads();
        // Cleared on every bind so a recycled holder does not keep avatars from the category it
        // showed before.
        holder.$LinearLayout(R.id.mUserHeadsView).removeAllViews();
        if (headUrls != null && headUrls.length > 0){
            int width = AndroidUtil.getDimen(R.dimen.x64);
            int borderSize = AndroidUtil.getDimen(R.dimen.x2);
            int leftMargin = AndroidUtil.getDimen(R.dimen.m10);
            int borderColor = AndroidUtil.getColor(android.R.color.white);
            for (int i = 0; i < headUrls.length; i++) {
                String url = headUrls[i];
                ShapeImageView headImageView = new ShapeImageView.Builder(mContext)
                        .setShape(1)
                        .setBorder(borderSize, borderColor)
                        .build();

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width);
                // Only avatars after the first get a left margin, so spacing appears between
                // avatars and not before the first.
                if (i > 0){
                    param.leftMargin = leftMargin;
                }
                // The placeholder depends on the signed-in user's gender, not the category: gender
                // 2 selects 1, any other value selects 2.
                headImageView.setBackgroundResource(UserHolder.getDefaultAvatar(
                        UserHolder.get().getGender() == 2 ? 1 : 2));
                ImageUtil.display(headImageView, url);
                holder.$LinearLayout(R.id.mUserHeadsView).addView(headImageView, param);
            }
        }

        if (type == 2){
            // Closed categories cannot be opened; a tap only shows that category's own error text.
            holder.setOnRootClickListener(false, view -> ToastUtil.show(vo.getErrorToast()));
            holder.$View(R.id.mNotOpenMask).setVisibility(View.VISIBLE);
        }else {
            holder.$View(R.id.mNotOpenMask).setVisibility(View.GONE);
            holder.setOnRootClickListener(false, view -> {
                // The fast-click guard keeps a double tap from opening the screen twice.
                if (ButtonClickUtil.isFastClick()) return;
                // Users who are neither B nor S VIP go to the VIP flow tagged with the category
                // source instead of entering.
                if (!UserHolder.get().isBVip() && !UserHolder.get().isSVip()) {
                    VipUtil.auth(VIPFrom.zoneCategory);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA", vo);
                JumpUtil.enter(PrefectureActivity.class, bundle);
            });
        }

    }

}
