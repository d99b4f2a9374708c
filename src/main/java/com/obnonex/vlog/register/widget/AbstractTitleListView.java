/*
 * Base for vertical pickers that lay out titled groups of tappable text cells and report the
 * tapped value. Subclasses add title views and FlowLayouts as direct children, and fill each
 * FlowLayout with cells from getCellView. A tap on a cell runs setSelected, which restyles every
 * cell in every direct FlowLayout child against the shared selectValue and then passes the value
 * to the callback.
 */
package com.obnonex.vlog.register.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;

import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.OnResult;
import com.obnonex.vlog.R;

import i.farmer.widget.FlowLayout;

abstract class AbstractTitleListView extends LinearLayout {
    /**
     * Text of the selected cell. It is null until the first tap, so every cell starts unselected.
     */
    private String selectValue = null;
    private OnResult<String> callback;

    public AbstractTitleListView(Context context) {
        this(context, null);
    }

    public AbstractTitleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCallback(OnResult<String> callback) {
        this.callback = callback;
    }

    /**
     * The title text is also stored as the view's tag, so a subclass can find this header later by
     * tag, as HeightListView does for "160cm". The dot icon gets square bounds of the x20
     * dimension first, because setCompoundDrawables draws using the drawable's bounds.
     */
    protected void addTitleView(String title){
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTag(title);
        Drawable drawable=getResources().getDrawable(R.drawable.sy_w_icon_tip_dot);
        int size=getSize(R.dimen.x20);
        drawable.setBounds(0,0,size ,size);
        titleView.setCompoundDrawables(drawable,null, null, null);
        titleView.setCompoundDrawablePadding(getSize(R.dimen.x12));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize(R.dimen.x36));
        titleView.setTextColor(getColor(R.color.sy_w_main_dark));
        titleView.getPaint().setFakeBoldText(true);
        LayoutParams lp  = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.topMargin=getSize(R.dimen.x34);
        lp.bottomMargin=getSize(R.dimen.x26);
        addView(titleView,lp);
    }

    /**
     * Returns a new FlowLayout that is not yet attached, with x16 gaps both ways. The caller must
     * add it directly to this view, because setSelected searches only direct FlowLayout children.
     */
    protected FlowLayout getFlowLayout(){
        FlowLayout flowLayout = new FlowLayout(getContext());
        int space=getSize(R.dimen.x16);
        flowLayout.setSpacingHorizontal(space);
        flowLayout.setSpacingVertical(space);
        return flowLayout;
    }
    /**
     * value must be non-null, since it is compared with equals. The listener reads the text back
     * from the view, so selection is keyed on the displayed text, and cells with the same text are
     * checked together.
     */
    protected TextView getCellView(String value) {
        TextView cellView = new TextView(getContext());
        cellView.setText(value);
        cellView.setTextColor(getResources().getColor(R.color.sy_w_text_dark));
        cellView.setGravity(Gravity.CENTER);
        cellView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize(R.dimen.x36));
        LayoutParams lp  = new LayoutParams( getSize(R.dimen.x162), getSize(R.dimen.x80));
        cellView.setLayoutParams(lp);
        setCheckState(cellView,value.equals(selectValue));
        cellView.setClickable(true);
        ButtonClickUtil.setAlphaChange(cellView);
        cellView.setOnClickListener(v -> {
            setSelected(((TextView) v).getText().toString());
        });
        return cellView;
    }

    private void setCheckState(TextView textView, boolean checked) {
        textView.setBackgroundResource(
                checked ? R.drawable.wbg_main_check_r_16_selected :
                        R.drawable.wbg_main_check_r_16_normal);
        textView.getPaint().setFakeBoldText(checked);
    }

    /**
     * Cells are restyled only when the value changes, but the callback fires on every tap,
     * including a repeat tap on the selected cell. Each FlowLayout child is cast to TextView, so
     * those groups must hold only cells.
     */
    private void setSelected(String value) {
        if (!value.equals(selectValue)) {
            selectValue = value;
            int size = getChildCount();
            for (int i = 0; i < size; i++) {
                View child = getChildAt(i);
                if(child instanceof FlowLayout){
                    FlowLayout flowLayout= (FlowLayout) child;
                    int subSize=flowLayout.getChildCount();
                    for(int i2=0;i2<subSize;i2++){
                        TextView cell= (TextView) flowLayout.getChildAt(i2);
                        setCheckState(cell,cell.getText().toString().equals(selectValue));
                    }
                }
            }
        }
        if (callback != null) {
            callback.onResult(value);
        }
    }
    /**
     * Converts a dimension resource to whole pixels by truncation; these pixels are used for text
     * size, margins and spacing.
     */
    protected  int getSize(@DimenRes int res) {
        return getResources().getDimensionPixelOffset(res);
    }
    private int getColor(int res){
        return getResources().getColor(res);
    }
}
