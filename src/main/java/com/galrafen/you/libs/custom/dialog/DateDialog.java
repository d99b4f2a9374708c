/*
 * Wheel dialog for picking a date, optionally limited to the birth years of an age range, and
 * returning the picker's current date through the callback. addChildView builds the picker and
 * applies the year limits. loadData presets the picker from a dash-separated year, month and day
 * string.
 */
package com.galrafen.you.libs.custom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galrafen.you.libs.widget.wheel.custom.WheelDatePicker;

import java.util.Calendar;

public class DateDialog extends BaseWheelDialog {

    private WheelDatePicker picker;

    /**
     * -1 means no limit; the year arithmetic below treats min and max as ages in years.
     */
    private int min = -1, max = -1;

    public DateDialog(Context context, OnWheelCallback callback) {
        super(context, callback);
    }

    public DateDialog(Context context, int min, int max, OnWheelCallback callback) {
        this(context, callback);
        this.min = min;
        this.max = max;
    }

    @Override
    protected boolean onConfirmClick() {
        callback.callback(picker.getCurrentDate());
        return true;
    }

    @Override
    protected View addChildView() {
        picker = new WheelDatePicker(getContext(), null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        picker.setLayoutParams(layoutParams);
        if (min > -1 || max > -1){
            Calendar instance = Calendar.getInstance();
            // For example, max 60 makes the earliest year the current year minus 59, and min 18
            // makes the latest year the current year minus 18.
            int yearBefore = max > 0 ? instance.get(Calendar.YEAR) - max + 1 : -1;//当前年份-x岁+1
            int yearAfter = min > -1 ? instance.get(Calendar.YEAR) - min : -1;//当前年份-x岁
            // Both limits are set together only when both are positive and ordered. Otherwise the
            // start limit is used alone if it is positive, else the end limit.
            if (yearBefore > 0 && yearAfter > 0 && yearBefore <= yearAfter){
                picker.setYearFrame(yearBefore, yearAfter);
            }else {
                if (yearBefore > 0)
                    picker.setYearStart(yearBefore);
                else if (yearAfter > 0){
                    picker.setYearEnd(yearAfter);
                }
            }
        }
        return picker;
    }

    @Override
    protected void loadData(boolean clearDefSelect) {
        super.loadData(clearDefSelect);
        if (!TextUtils.isEmpty(initData)){
            try {
                String[] split = initData.split("-");
                if (split.length <= 0) return;
                int year = Integer.valueOf(split[0]);
                // A missing month or day defaults to 1, so a year-only preset selects month 1, day
                // 1. A non-numeric part throws before the picker is touched, and the exception is
                // swallowed.
                int month = split.length > 1 ? Integer.valueOf(split[1]) : 1;
                int day = split.length > 2 ? Integer.valueOf(split[2]) : 1;
                picker.setYearAndMonth(year, month);
                picker.setSelectedDay(day);
            }catch (Exception e){}
        }
        // The preset is cleared so it applies only to this load.
        initData = null;
    }
}
