/*
 * Supplies two tab labels, the home tab string and "专区", and styles each one on every bind
 * according to whether it is selected. A click selects the tab through the base class's
 * clickListener.
 */
package com.obnonex.vlog.home.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrafen.you.libs.utils.AndroidUtil;
import com.obnonex.vlog.R;

import i.farmer.widget.recyclerview.tabs.RecyclerTabViewAdapter;

import java.util.Arrays;

public class HomeTabAdapter extends RecyclerTabViewAdapter<String> {
    /**
     * Kept to read dimension resources for padding and text size while binding.
     */
    private Context mContext;

    public HomeTabAdapter(Context mContext) {
        super(R.layout.say_item_tab_red_dot_label, Arrays.asList(mContext.getResources().getString(R.string.main_tab_home), "专区"));
        this.mContext = mContext;
    }

    @Override
    protected void onBindData(RecyclerTabViewHolder holder, String item, boolean isSelected, int position) {
        // The tab is as wide as its text and fills the strip's height.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.itemView.setLayoutParams(lp);
        // 选中状态字体加粗、白色、字号更大；未选中状态为提示色
        TextView mTabLabel = (TextView) holder.$View(R.id.mTabLabel);
        mTabLabel.getPaint().setFakeBoldText(isSelected);
        mTabLabel.setTextColor(AndroidUtil.getColor(isSelected ? android.R.color.white : R.color.sy_w_text_hint));
        mTabLabel.setText(item);
        // A selected tab uses a smaller bottom padding (x6 rather than x8) together with larger
        // text (x36 rather than x32 px).
        mTabLabel.setPadding(mTabLabel.getPaddingLeft(), mTabLabel.getPaddingTop(), mTabLabel.getPaddingRight(), mContext.getResources().getDimensionPixelSize(isSelected ? R.dimen.x6 : R.dimen.x8));
        mTabLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(isSelected ? R.dimen.x36 : R.dimen.x32));
        // Each bind replaces the click listener with one for the current position.
        holder.itemView.setOnClickListener(v -> clickListener.setCurrentItem(position, false));
    }
}
