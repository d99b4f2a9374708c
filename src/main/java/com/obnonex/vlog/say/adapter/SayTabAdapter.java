/*
 * Binds the tab labels of a horizontal tab strip from SayTabVo names. setData swaps in a new list
 * and redraws every tab. Each bind styles the label by selection state, and a tap forwards the
 * tab's position to the inherited clickListener.
 */
package com.obnonex.vlog.say.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrafen.you.libs.utils.AndroidUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.say.model.SayTabVo;

import i.farmer.widget.recyclerview.tabs.RecyclerTabViewAdapter;

import java.util.List;

public class SayTabAdapter extends RecyclerTabViewAdapter<SayTabVo> {

    /**
     * Kept only to read dimension resources while binding.
     */
    private Context mContext;

    public SayTabAdapter(Context context) {
        super(R.layout.say_item_tab_red_dot_label, null);
        this.mContext = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<SayTabVo> data) {
        // The list reference is stored as is, and notifyDataSetChanged rebinds every tab.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    protected void onBindData(RecyclerTabViewHolder holder, SayTabVo mod, boolean isSelected, final int pos) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Tabs wrap their label width and fill the strip's height.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.itemView.setLayoutParams(params);
        TextView textView = (TextView) holder.$View(R.id.mTabLabel);
        textView.getPaint().setFakeBoldText(isSelected);
        textView.setTextColor(AndroidUtil.getColor(isSelected ? android.R.color.white : R.color.sy_w_text_hint));
        textView.setText(mod.getName());
        // The selected tab gets a smaller bottom padding (x6 instead of x8) and a larger text size
        // (x36 instead of x32), both in pixels. Both values are set on every bind, so a recycled
        // label never keeps the other state's style.
        textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), mContext.getResources().getDimensionPixelSize(isSelected ? R.dimen.x6 : R.dimen.x8));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(isSelected ? R.dimen.x36 : R.dimen.x32));
        holder.itemView.setOnClickListener(view -> {
            // The position is captured as final at bind time and passed with false to the
            // inherited clickListener.
            clickListener.setCurrentItem(pos, false);
        });
    }

}
