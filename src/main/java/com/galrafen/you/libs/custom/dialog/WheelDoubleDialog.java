/*
 * Shows two side-by-side wheel pickers over fixed string lists inside the shared confirm/cancel
 * dialog layout, and hands the picked pair to a callback on confirm. The constructors only store
 * the lists. initView inflates the pickers and applies the stored cyclic flag, lists and units.
 * loadData then moves each wheel to any pending preselection once and clears it. The cyclic and
 * unit setters store their value and also push it to the live pickers when inited is true.
 */
package com.galrafen.you.libs.custom.dialog;

import android.content.Context;
import android.view.View;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.widget.wheel.WheelPicker;

import java.util.Arrays;
import java.util.List;

public class WheelDoubleDialog extends BaseDialog implements View.OnClickListener {

    private OnWheelDoubleCallback callback;
    private List<String> dataOne;
    private List<String> dataTwo;

    /**
     * Pending preselection as {first, second}. loadData uses it only when it has exactly two
     * entries, then resets it to null.
     */
    private String[] initData;
    /**
     * Defaults to true. initView copies it into both pickers, so setting it before the view exists
     * still takes effect.
     */
    private boolean cyclic = true;
    private WheelPicker pickerOne;
    private WheelPicker pickerTwo;

    private String unitOne;
    private String unitTwo;

    public WheelDoubleDialog(Context context, List<String> dataOne, List<String> dataTwo, OnWheelDoubleCallback callback) {
        super(context, true);
        this.callback = callback;
        this.dataOne = dataOne;
        this.dataTwo = dataTwo;
    }

    /**
     * Resolves both string-array resource ids through the context's resources, then reaches the
     * list constructor through the array constructor.
     */
    public WheelDoubleDialog(Context context, int dataArrayOne, int dataArrayTwo, OnWheelDoubleCallback callback) {
        this(context,
                context.getResources().getStringArray(dataArrayOne),
                context.getResources().getStringArray(dataArrayTwo), callback);
    }

    /**
     * Arrays.asList wraps each array in a fixed-size list backed by that array, so a later change
     * to an array element shows in the picker data.
     */
    public WheelDoubleDialog(Context context, String[] dataOne, String[] dataTwo, OnWheelDoubleCallback callback) {
        this(context, Arrays.asList(dataOne), Arrays.asList(dataTwo), callback);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.sy_dialog_config_base;
    }

    @Override
    protected void initView() {
        super.initView();

        $TouchableButton(R.id.mCancelButton).setOnClickListener(this);
        $TouchableButton(R.id.mConfirmButton).setOnClickListener(this);

        // Inflating with mRootView as parent attaches the picker layout to it and returns that
        // parent, so both pickers are found by id under it.
        View view = getLayoutInflater().inflate(R.layout.sy_view_wheel_double_picker, $LinearLayout(R.id.mRootView));
        pickerOne = view.findViewById(R.id.wheel_picker_one);
        pickerOne.setCyclic(cyclic);
        pickerOne.setData(dataOne);

        pickerTwo = view.findViewById(R.id.wheel_picker_two);
        pickerTwo.setCyclic(cyclic);
        pickerTwo.setData(dataTwo);

        // Units set before the view existed are applied here.
        showUnit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mCancelButton) {
            dismiss();
            return;
        }

        if (v.getId() == R.id.mConfirmButton) {
            // Without a callback, confirm does nothing and the dialog stays open.
            if (callback == null) return;

            String one = pickerOne.getData().get(pickerOne.getCurrentItemPosition()).toString();
            String two = pickerTwo.getData().get(pickerTwo.getCurrentItemPosition()).toString();

            // The callback's result decides whether the dialog closes; returning false keeps it
            // open, for example to reject the pair.
            boolean res = callback.callback(one, two);
            if (res) {
                dismiss();
            }
            return;
        }
    }

    @Override
    protected void loadData(boolean save) {
        super.loadData(save);

        // indexOf finds the first equal entry. For example, with data {"1","2","3"} and
        // initData[0] "2", the first wheel moves to position 1.
        if (initData != null && initData.length == 2) {
            pickerOne.setSelectedItemPosition(pickerOne.getData().indexOf(initData[0]), false);
            pickerTwo.setSelectedItemPosition(pickerTwo.getData().indexOf(initData[1]), false);
        }
        // Cleared so a later loadData does not reapply the same preselection.
        initData = null;
    }

    public void setSelected(String selectedOne, String selectedTwo) {
        this.initData = new String[] {selectedOne, selectedTwo};
    }

    public void setSelected(String[] selectedArr) {
        // The array is kept as given, and loadData ignores it unless it has exactly two entries.
        this.initData = selectedArr;
    }

    public void setCallback(OnWheelDoubleCallback callback) {
        this.callback = callback;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        if (inited) {
            pickerOne.setCyclic(cyclic);
            pickerTwo.setCyclic(cyclic);
        }
    }

    /**
     * Calls BaseDialog's onDestroy directly.
     */
    public void release() {
        super.onDestroy();
    }

    public void setUnit(String one, String two) {
        unitOne = one;
        unitTwo = two;

        if (inited) {
            showUnit();
        }
    }

    private void showUnit() {
        pickerOne.setUnitText(unitOne);
        pickerTwo.setUnitText(unitTwo);
    }
}
