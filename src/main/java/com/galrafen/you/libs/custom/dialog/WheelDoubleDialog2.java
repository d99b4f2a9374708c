/*
 * Shows a two-level picker built from a JSON array that AssetsParser returns for the given file
 * name. The first wheel lists each object's "title", and the second lists the strings in that
 * object's "children" array. Selecting on the first wheel refills the second through setRightData.
 * initView creates the wheels and that listener. loadData fills the first wheel when save is true,
 * applies any pending preselection once, and clears it. Confirm passes both chosen strings to the
 * callback, with an empty second string when the current parent has no children.
 */
package com.galrafen.you.libs.custom.dialog;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.R;
import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.utils.AssetsParser;
import com.galrafen.you.libs.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelDoubleDialog2 extends BaseDialog implements View.OnClickListener {

    private OnWheelDoubleCallback callback;
    /**
     * Parent entries, read by position. loadData reads "title" from each object, and setRightData
     * reads its "children" array.
     */
    private JSONArray data;

    private String[] initData;
    private boolean cyclic = true;
    private WheelPicker pickerOne;
    private WheelPicker pickerTwo;

    private String unitOne;
    private String unitTwo;

    public WheelDoubleDialog2(Context context, String file, OnWheelDoubleCallback callback) {
        super(context, true);
        this.callback = callback;
        // Parsed once at construction. loadData and setRightData index into it by first-wheel
        // position.
        this.data = AssetsParser.getJSONArray(context, file);
    }

    /**
     * Units given here are applied by showUnit when loadData runs with save true.
     */
    public WheelDoubleDialog2(Context context, String file, String unitOne, String unitTwo, OnWheelDoubleCallback callback) {
        this(context, file, callback);
        this.unitOne = unitOne;
        this.unitTwo = unitTwo;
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

        View view = getLayoutInflater().inflate(R.layout.sy_view_wheel_double_picker, $LinearLayout(R.id.mRootView));
        pickerOne = view.findViewById(R.id.wheel_picker_one);
        pickerOne.setCyclic(cyclic);
        // Each selection on the first wheel rebuilds the second wheel's list from that parent's
        // children.
        pickerOne.setOnItemSelectedListener((picker, data, position) -> {
            setRightData(position);
        });

        pickerTwo = view.findViewById(R.id.wheel_picker_two);
        pickerTwo.setCyclic(cyclic);
    }

    @Override
    protected void loadData(boolean save) {
        super.loadData(save);

        // The first wheel's list and the units are set only when save is true. Otherwise the lists
        // already in the wheels stay.
        if (save) {
            List<String> leftData = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                leftData.add(data.getJSONObject(i).getString("title"));
            }
            pickerOne.setData(leftData);
            showUnit();
        }

        if (initData != null && initData.length == 2) {
            int leftIndex = pickerOne.getData().indexOf(initData[0]);
            // An unknown first value falls back to the first parent, so the second wheel is still
            // filled from an existing entry.
            if (leftIndex < 0) {
                leftIndex = 0;
            }
            pickerOne.setSelectedItemPosition(leftIndex, false);
            // Refill the second wheel before selecting in it, because initData[1] is looked up in
            // the new children list. Example: data [{title:"A",children:["a1","a2"]}] with
            // initData {"A","a2"} selects position 0, then position 1.
            setRightData(leftIndex);
            pickerTwo.setSelectedItemPosition(pickerTwo.getData().indexOf(initData[1]), false);
        } else {
            // With no preselection, a load with save shows the first parent's children. A load
            // without save just returns both wheels to position 0.
            if (save) {
                setRightData(0);
            } else {
                pickerOne.setSelectedItemPosition(0);
                pickerTwo.setSelectedItemPosition(0);
            }
        }
        // Cleared so the preselection is applied at most once.
        initData = null;
    }

    private void setRightData(int position) {
        // An out-of-range position, including -1, empties the second wheel instead of reading
        // data.
        if (position < 0 || position >= data.size()) {
            pickerTwo.setData(null);
            return;
        }
        JSONObject json = data.getJSONObject(position);
        JSONArray array = json.getJSONArray("children");
        // Null or empty children also empty the second wheel, which is why onClick maps a null or
        // empty list to "".
        if (array == null || array.size() <= 0) {
            pickerTwo.setData(null);
            return;
        }
        List<String> rightData = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            // Children are read with getString, so each element is turned into its string form.
            rightData.add(array.getString(i));
        }
        pickerTwo.setData(rightData, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mCancelButton) {
            dismiss();
            return;
        }

        if (v.getId() == R.id.mConfirmButton) {
            // Without a callback, confirm does nothing.
            if (callback == null) return;

            String one = pickerOne.getData().get(pickerOne.getCurrentItemPosition()).toString();
            // When the current parent has no children, the second value is an empty string rather
            // than an index lookup.
            String two = pickerTwo.getData() == null || pickerTwo.getData().isEmpty() ? ""
                    : pickerTwo.getData().get(pickerTwo.getCurrentItemPosition()).toString();

            // Only a true result closes the dialog.
            boolean res = callback.callback(one, two);
            if (res) {
                dismiss();
            }
            return;
        }
    }

    public void setSelected(String selectedOne, String selectedTwo) {
        this.initData = new String[] {selectedOne, selectedTwo};
    }

    public void setSelected(String[] selectedArr) {
        this.initData = selectedArr;
    }

    public void setCallback(OnWheelDoubleCallback callback) {
        this.callback = callback;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // When inited is false only the stored flag changes; initView copies it into the pickers.
        if (inited) {
            pickerOne.setCyclic(cyclic);
            pickerTwo.setCyclic(cyclic);
        }
    }

    public void release() {
        super.onDestroy();
    }

    public void setUnit(String one, String two) {
        unitOne = one;
        unitTwo = two;

        // Before inited is set, showUnit is left to loadData.
        if (inited) {
            showUnit();
        }
    }

    private void showUnit() {
        pickerOne.setUnitText(unitOne);
        pickerTwo.setUnitText(unitTwo);
    }
}
