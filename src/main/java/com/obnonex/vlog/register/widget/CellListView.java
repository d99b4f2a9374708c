/*
 * A vertical list of full-width text cells, built once in the constructor from a string array
 * named in the layout's CellListView attributes. Tapping a cell marks it selected and reports its
 * text. initViews adds one cell per array entry through addCellView, and setSelected restyles all
 * children against selectValue before calling the callback. Without attributes or an array
 * resource, the list stays empty.
 */
package com.obnonex.vlog.register.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.DimenRes;

import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.OnResult;
import com.obnonex.vlog.R;

public class CellListView extends RadioGroup {
    private String[] list = null;
    private OnResult<String> callback;
    private String selectValue = null;

    public CellListView(Context context) {
        this(context, null);
    }

    public CellListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = null;
        setOrientation(VERTICAL);
        if (attrs != null) {
            try {
                // Reads the first styleable attribute as a string-array resource id, where 0 means
                // none was set. A zero id or any exception while reading leaves list null, and the
                // finally block recycles the TypedArray in every case.
                ta = context.obtainStyledAttributes(attrs, R.styleable.CellListView);
                int arrId = ta.getResourceId(0, 0);
                if (arrId != 0) {
                    list = getResources().getStringArray(arrId);
                }
            } catch (Exception e) {
            } finally {
                if (ta != null) {
                    ta.recycle();
                }
            }
        }
        initViews();
    }
    public void setCallback(OnResult<String> callback) {
        this.callback = callback;
    }
    /**
     * Only the first entry gets isFirst, so it has no top margin; each later cell sits x32 below
     * the one above.
     */
    private void initViews() {
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                addCellView(list[i], i == 0);
            }
        }
    }

    private void addCellView(String value, boolean isFirst) {
        TextView cellView = new TextView(getContext());
        cellView.setText(value);
        cellView.setTextColor(getResources().getColor(R.color.sy_w_text_dark));
        cellView.setGravity(Gravity.CENTER);
        cellView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize(R.dimen.x36));
        RadioGroup.LayoutParams lp  = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                getSize(R.dimen.x100));
        lp.leftMargin = lp.rightMargin = getSize(R.dimen.x60);
        lp.topMargin=isFirst ? 0 : getSize(R.dimen.x32);
        cellView.setLayoutParams(lp);
        // selectValue is still null while the constructor builds the cells, so every cell starts
        // in the normal style.
        setCheckState(cellView,value.equals(selectValue));
        cellView.setClickable(true);
        ButtonClickUtil.setAlphaChange(cellView);
        cellView.setOnClickListener(v -> {
            setSelected(((TextView) v).getText().toString());
        });
        addView(cellView);
    }

    /**
     * Cells are restyled only on a changed value, yet the callback fires on every tap. Every child
     * is cast to TextView, which holds because only addCellView adds children here.
     */
    private void setSelected(String value) {
        if (!value.equals(selectValue)) {
            selectValue = value;
            int size = getChildCount();
            for (int i = 0; i < size; i++) {
                TextView cell = (TextView) getChildAt(i);
                setCheckState(cell,cell.getText().toString().equals(selectValue));
            }
        }
        if (callback != null) {
            callback.onResult(value);
        }
    }

    private void setCheckState(TextView textView, boolean checked) {
        textView.setBackgroundResource(
                checked ? R.drawable.wbg_main_check_r_16_selected :
                        R.drawable.wbg_main_check_r_16_normal);
        textView.getPaint().setFakeBoldText(checked);
    }
    private  int getSize(@DimenRes int res) {
        return getResources().getDimensionPixelOffset(res);
    }
}
