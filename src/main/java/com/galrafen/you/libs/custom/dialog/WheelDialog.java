/*
 * Single-column wheel picker dialog over a list of strings that reports the selected string
 * through the callback. addChildView creates the picker with the data and cyclic setting, initView
 * applies the unit, and loadData moves the wheel to a one-shot default value. setCyclic and
 * setUnit apply right away once the dialog is inited; before that the stored values are used
 * during setup.
 */
package com.galrafen.you.libs.custom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ArrayRes;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.widget.wheel.WheelPicker;

import java.util.Arrays;
import java.util.List;

public class WheelDialog extends BaseWheelDialog {
    private boolean cyclic = true;
    private String unit;

    private WheelPicker picker;

    private List<String> data;

    public WheelDialog(Context ctx, List<String> data, OnWheelCallback callback) {
        super(ctx, callback);
        this.data = data;
    }

    public WheelDialog(Context ctx, @ArrayRes int data, OnWheelCallback callback) {
        this(ctx, ctx.getResources().getStringArray(data), callback);
    }

    public WheelDialog(Context ctx, String[] data, OnWheelCallback callback) {
        this(ctx, Arrays.asList(data), callback);
    }

    @Override
    protected boolean onConfirmClick() {
        // Reads the item at the current position and converts it with toString; this method does
        // not dismiss the dialog itself.
        callback.callback(picker.getData().get(picker.getCurrentItemPosition()).toString());
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected View addChildView() {
        View childView = getLayoutInflater().inflate(R.layout.sy_view_wheel_simple_picker, null);
        picker = (WheelPicker) childView.findViewById(R.id.wheel_simple_picker);
        // Uses the cyclic value set before creation; later changes go through setCyclic.
        picker.setCyclic(cyclic);
        picker.setData(data);
        return childView;
    }

    @Override
    protected void initView() {
        super.initView();
        setUnit();
    }

    @Override
    protected void loadData(boolean showCache) {
        super.loadData(showCache);
        if (!TextUtils.isEmpty(initData)) {
            // Selects by exact match through indexOf; a value not in the list gives -1, which is
            // passed on unchanged.
            picker.setSelectedItemPosition(picker.getData().indexOf(initData), false);
        }
        // Cleared so later loads keep the wheel where the user left it.
        initData = null;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Before init the picker may not exist yet, so the value is only stored and applied in
        // addChildView.
        if (inited) {
            picker.setCyclic(cyclic);
        }
    }

    public void setUnit(String unit) {
        this.unit = unit;
        if (inited) {
            setUnit();
        }
    }

    private void setUnit() {
        picker.setUnitText(this.unit);
    }

}
