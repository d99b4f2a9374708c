/*
 * Wheel dialog for choosing a province and city, returned through the callback as one dash-joined
 * string. loadData presets the picker from a string in that same format, and onConfirmClick builds
 * the result back from the picker's selection.
 */
package com.galrafen.you.libs.custom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galrafen.you.libs.widget.wheel.custom.WheelAreaPicker;

public class AreaDialog extends BaseWheelDialog{

    private WheelAreaPicker picker;

    private String hint; //用于全部默认值

    public AreaDialog(Context context, OnWheelCallback callback) {
        super(context, callback);
    }

    public AreaDialog(Context context, String hint, OnWheelCallback callback) {
        super(context, callback);
        this.hint = hint;
    }

    @Override
    protected boolean onConfirmClick() {
        String result = picker.getProvince().getName();
        // When the selected province equals the hint, only that name is returned. Otherwise the
        // city follows a dash, and a province without a city repeats itself, so X gives "X-X".
        if (TextUtils.isEmpty(hint) || !result.equals(hint)){
            String cityName = picker.getCity() == null ? null : picker.getCity().getName();
            if (TextUtils.isEmpty(cityName))
                result = result + "-" + result;
            else
                result = result + "-" + cityName;
        }
        callback.callback(result);
        return true;
    }

    @Override
    protected View addChildView() {
        picker = new WheelAreaPicker(getContext());
        picker.setHint(hint);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        picker.setLayoutParams(layoutParams);
        return picker;
    }

    @Override
    protected void loadData(boolean clearDefSelect) {
        super.loadData(clearDefSelect);
        if (!TextUtils.isEmpty(initData)){
            try {
                String[] split = initData.split("-");
                // "A-B" selects province A and city B, while "A" alone passes a null city. Any
                // exception is swallowed, leaving the picker as it was.
                String provinceName = split.length > 0 ? split[0] : null;
                String cityName = split.length > 1 ? split[1] : null;
                picker.setSelected(provinceName, cityName);
            }catch (Exception e){}
        } else {
            // With no preset, empty names are passed only when clearing is requested or the preset
            // is exactly "".
            if (clearDefSelect || "".equals(initData))
                picker.setSelected("", "");
        }

        // The preset is cleared so it applies only to this load.
        initData = null;
    }
}
