/*
 * Shows VIP price cards in a horizontal list with one card selected, for any VipPriceVo subtype.
 * The constructor sets up the horizontal layout, side spacing, the over-scroll effect and
 * GallerySnapHelper snapping. Binding sizes each card by the item count, shows the selection
 * through the enabled state, and enlarges the first run of digits in the name. setData, row clicks
 * and selectSubscriber change selectedIndex, and removeSubscriber prunes items. After setData, a
 * click or selectSubscriber, a posted smooth scroll brings the selected card into view.
 */
package com.obnonex.vlog.me.adapter;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.helper.GallerySnapHelper;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.me.model.VipPriceVo;

import i.farmer.widget.recyclerview.decoration.LinearSpacingDecoration;

import java.util.List;

/**
 * vip会员购买列表
 */
public class VipPriceAdapter<T extends VipPriceVo> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * A value of -1 means no selection; it stays -1 after setData only when the list is null or
     * empty.
     */
    private int selectedIndex = -1;

    public VipPriceAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView, R.layout.me_item_vip_center_price);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(this);

        int space = AndroidUtil.getDimen(R.dimen.x32);
        mRecyclerView.addItemDecoration(new LinearSpacingDecoration(0,
                space,
                0,
                space, 0));

        //滚动阻尼效果
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, 1);

        new GallerySnapHelper().attachToRecyclerView(mRecyclerView);
    }

    @Override
    protected void convertData(BaseViewHolder helper, T vo, int position, boolean isPayLoads) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        if (layoutParams != null) {
            // Lists of four or more cards get narrower x200 cards with x16 gaps; up to three cards
            // get x214 with x22 gaps. The first card never gets a left margin.
            if (getDataItemCount() > 3) {
                layoutParams.width = AndroidUtil.getDimen(R.dimen.x200);
                layoutParams.height = AndroidUtil.getDimen(R.dimen.x272);
                layoutParams.leftMargin = (position == 0) ? 0 : AndroidUtil.getDimen(R.dimen.x16);
            } else {
                layoutParams.width = AndroidUtil.getDimen(R.dimen.x214);
                layoutParams.height = AndroidUtil.getDimen(R.dimen.x272);
                layoutParams.leftMargin = (position == 0) ? 0 : AndroidUtil.getDimen(R.dimen.x22);
            }

            helper.itemView.setLayoutParams(layoutParams);
        }

        // The selected card and its text views are disabled and all other cards are enabled, the
        // same convention as VIPAuthPriceAdapter.
        boolean canUse = position != selectedIndex;
        helper.itemView.setEnabled(canUse);
        helper.$View(R.id.mNameTv).setEnabled(canUse);
        helper.$View(R.id.mPriceTv).setEnabled(canUse);
        helper.$View(R.id.mContentTv).setEnabled(canUse);

        helper.setOnRootClickListener(v -> {
            selectedIndex = position;
            VipPriceAdapter.this.notifyDataSetChanged();

            // 移动位置
            mRecyclerView.post(() -> mRecyclerView.smoothScrollToPosition(selectedIndex));
        });

        helper.$TextView(R.id.mDiscountView).setText(vo.getDiscount());
        helper.$TextView(R.id.mDiscountView).setVisibility(TextUtils.isEmpty(vo.getDiscount()) ? View.INVISIBLE : View.VISIBLE);

        SpannableString ss = new SpannableString(vo.getName());
        // This collects the first run of consecutive digits and stops at the first non-digit after
        // it; "VIP 12 months 3" yields "12".
        String index2 = "";
        for (int i = 0; i < vo.getName().length(); i++) {
            char ch = vo.getName().charAt(i);
            if (ch >= '0' && ch <= '9') {
                index2 += ch;
            } else if (!TextUtils.isEmpty(index2)) {
                break;
            }
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) helper.$TextView(R.id.mNameTv).getLayoutParams();
        if (!TextUtils.isEmpty(index2)) {
            // indexOf finds the start of that run, because no digit comes before the run, so no
            // earlier match can exist.
            int begin = vo.getName().indexOf(index2);
            //名称中第一段数字放大并加粗
            ss.setSpan(new AbsoluteSizeSpan(AndroidUtil.getDimen(R.dimen.x50)),
                    begin,
                    begin + index2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD),
                    begin,
                    begin + index2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A name with digits gets a smaller x28 base size and no bottom margin, since the x50
            // bold digits add height. A name without digits gets x36 text and an x6 bottom margin.
            lp.bottomMargin = 0;
            helper.$TextView(R.id.mNameTv).setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtil.getDimen(R.dimen.x28));
        } else {
            lp.bottomMargin = AndroidUtil.getDimen(R.dimen.x6);
            helper.$TextView(R.id.mNameTv).setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtil.getDimen(R.dimen.x36));
        }

        helper.$TextView(R.id.mNameTv).setLayoutParams(lp);
        helper.$TextView(R.id.mNameTv).setText(ss);

        helper.$TextView(R.id.mPriceTv).setText(VipUtil.getMoneyText(vo.getPrice()));
        helper.$TextView(R.id.mContentTv).setText(vo.getContent());
    }

    @Override
    public void setData(List<T> newData) {
        // The selection is the first item marked default, else 0, and it is set before
        // super.setData so the rebound cards see it.
        selectedIndex = -1;

        if (newData != null && newData.size() > 0) {
            for (int i = 0; i < newData.size(); i++) {
                if (newData.get(i).isDefault()) {
                    selectedIndex = i;
                    break;
                }
            }

            if (selectedIndex == -1) {
                selectedIndex = 0;
            }
        }

        super.setData(newData);
        // 移动位置
        mRecyclerView.post(() -> mRecyclerView.smoothScrollToPosition(selectedIndex));
    }

    /**
     * 获取选择的价格
     */
    public T getSelected() {
        if (getDataItemCount() <= 0) return null;

        if (selectedIndex >= 0 && selectedIndex < mData.size()) {
            return mData.get(selectedIndex);
        }

        return null;
    }

    /**
     * 移除类型为1和3的价格
     */
    public void removeSubscriber() {
        // This removes from the end the same way as VIPAuthPriceAdapter.removeSubscriber, but it
        // returns nothing and posts no scroll.
        if (mData == null) return;

        boolean removed = false;

        for (int i = mData.size() - 1; i >= 0; i--) {
            VipPriceVo vo = mData.get(i);
            if (vo.getType() == 1 || vo.getType() == 3) {
                mData.remove(i);
                removed = true;
            }
        }

        if (removed) {
            if (mData.size() > 0) {
                selectedIndex = 0;
            }

            notifyDataSetChanged();
        }
    }

    /**
     * 选中最后一个类型为1或3的价格
     */
    public void selectSubscriber() {
        if (mData == null) return;

        int index = -1;
        // The loop scans from the end, so the last type-1 or type-3 card is chosen; for types
        // [2,3,1,2] the index is 2.
        for (int i = mData.size() - 1; i >= 0; i--) {
            VipPriceVo vo = mData.get(i);
            if (vo.getType() == 1 || vo.getType() == 3) {
                index = i;
                break;
            }
        }

        // When no such card exists, or it is already selected, the method skips both the rebind
        // and the scroll.
        if (index > -1 && selectedIndex != index) {
            selectedIndex = index;
            notifyDataSetChanged();

            // 移动位置
            mRecyclerView.post(() -> mRecyclerView.smoothScrollToPosition(selectedIndex));
        }
    }

}
