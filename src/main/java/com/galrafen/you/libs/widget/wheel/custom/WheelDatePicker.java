/*
 * Places three WheelPickers for year, month and day side by side and keeps selectedYear,
 * selectedMonth and selectedDay as the working date. A settled scroll on a wheel updates its
 * field; a year or month change rebuilds the day list through updateDays so the day count fits
 * that month, then the formatted date goes to OnDateSelectedListener. The setters move the wheels
 * without animation, which raises no wheel callback, so they never notify the listener.
 */
package com.galrafen.you.libs.widget.wheel.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galrafen.you.libs.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 年、月、日三个滚轮；日的数量随年月变化
 */
public class WheelDatePicker extends LinearLayout implements IWheelYearPicker, IWheelMonthPicker, IWheelDayPicker {

    private final WheelPicker mWPYear;
    private final WheelPicker mWPMonth;
    private final WheelPicker mWPDay;

    private int yearStart;
    private int yearEnd;

    private int selectedYear;
    private int selectedMonth = 1;
    private int selectedDay = 1;

    private OnDateSelectedListener onDateSelectedListener;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        // By default the years run from a hundred years before the current one up to it, with the
        // current year selected.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        yearStart = currentYear - 100;
        yearEnd = currentYear;
        selectedYear = currentYear;

        mWPYear = new WheelPicker(context);
        mWPMonth = new WheelPicker(context);
        mWPDay = new WheelPicker(context);
        mWPYear.setUnitText("年");
        mWPMonth.setUnitText("月");
        mWPDay.setUnitText("日");
        // Zero width with weight 1 gives each wheel an equal third of the width.
        addView(mWPYear, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(mWPMonth, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(mWPDay, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        List<Integer> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add(i);
        }
        // Month data is fixed at 1 to 12 and never rebuilt.
        mWPMonth.setData(months);
        updateYears();
        updateDays();

        mWPYear.setOnItemSelectedListener((picker, data, position) -> {
            // The wheel returns the Integer from the list built here, so the cast unboxes it.
            selectedYear = (int) data;
            updateDays();
            notifySelected();
        });
        mWPMonth.setOnItemSelectedListener((picker, data, position) -> {
            selectedMonth = (int) data;
            updateDays();
            notifySelected();
        });
        mWPDay.setOnItemSelectedListener((picker, data, position) -> {
            selectedDay = (int) data;
            notifySelected();
        });
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
    }

    private void notifySelected() {
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(this, getCurrentDate());
        }
    }

    /**
     * 当前日期 "yyyy-MM-dd"，还没有可选的年份时为 "请选择"
     */
    public String getCurrentDate() {
        // Formats what the wheels show rather than the selected fields, with a fixed locale and
        // zero padding, e.g. 2024, 3, 5 gives 2024-03-05.
        if (mWPYear.getData().isEmpty() || mWPDay.getData().isEmpty()) {
            return "请选择";
        }
        return String.format(Locale.CHINA, "%04d-%02d-%02d", getCurrentYear(), getCurrentMonth(), getCurrentDay());
    }

    private void updateYears() {
        List<Integer> years = new ArrayList<>();
        for (int i = yearStart; i <= yearEnd; i++) {
            years.add(i);
        }
        // 选中的年份超出范围时靠向最近的一端
        if (selectedYear < yearStart) selectedYear = yearStart;
        if (selectedYear > yearEnd) selectedYear = yearEnd;
        // Selects by distance from yearStart, e.g. a range starting at 1925 with year 2000 selects
        // row 75.
        mWPYear.setData(years, selectedYear - yearStart);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time so only the year and the 0-based month set next decide
        // the length, e.g. February has 29 days in 2024 and 28 in 2023.
        calendar.clear();
        calendar.set(Calendar.YEAR, selectedYear);
        calendar.set(Calendar.MONTH, selectedMonth - 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> days = new ArrayList<>();
        for (int i = 1; i <= maxDay; i++) {
            days.add(i);
        }
        // A day past the new month's end is pulled back, e.g. 31 becomes 30 when April is chosen.
        if (selectedDay > maxDay) selectedDay = maxDay;
        if (selectedDay < 1) selectedDay = 1;
        mWPDay.setData(days, selectedDay - 1);
    }

    // ======================== 年 ========================

    @Override
    public int getSelectedYear() {
        return selectedYear;
    }

    @Override
    public void setSelectedYear(int year) {
        selectedYear = year;
        updateYears();
        updateDays();
    }

    @Override
    public void setYearFrame(int start, int end) {
        // Unlike setYearStart and setYearEnd, both bounds are taken as given without reordering.
        yearStart = start;
        yearEnd = end;
        updateYears();
        updateDays();
    }

    @Override
    public void setYearStart(int start) {
        yearStart = start;
        // A start past the end drags the end with it, so the range keeps at least one year.
        if (yearEnd < yearStart) yearEnd = yearStart;
        updateYears();
        updateDays();
    }

    @Override
    public int getYearStart() {
        return yearStart;
    }

    @Override
    public void setYearEnd(int end) {
        yearEnd = end;
        if (yearStart > yearEnd) yearStart = yearEnd;
        updateYears();
        updateDays();
    }

    @Override
    public int getYearEnd() {
        return yearEnd;
    }

    @Override
    public int getCurrentYear() {
        // Reads the year under the wheel's current row, not selectedYear.
        return (int) mWPYear.getData().get(mWPYear.getCurrentItemPosition());
    }

    // ======================== 月 ========================

    @Override
    public int getSelectedMonth() {
        return selectedMonth;
    }

    @Override
    public void setSelectedMonth(int month) {
        // Months outside 1 to 12 fall back to January.
        if (month < 1 || month > 12) month = 1;
        selectedMonth = month;
        mWPMonth.setSelectedItemPosition(month - 1, false);
        updateDays();
    }

    @Override
    public int getCurrentMonth() {
        return (int) mWPMonth.getData().get(mWPMonth.getCurrentItemPosition());
    }

    // ======================== 日 ========================

    @Override
    public int getSelectedDay() {
        return selectedDay;
    }

    @Override
    public void setSelectedDay(int day) {
        // updateDays clamps the day into 1 to the month's length.
        selectedDay = day;
        updateDays();
    }

    @Override
    public int getCurrentDay() {
        return (int) mWPDay.getData().get(mWPDay.getCurrentItemPosition());
    }

    @Override
    public void setMonth(int month) {
        setSelectedMonth(month);
    }

    @Override
    public int getMonth() {
        return selectedMonth;
    }

    @Override
    public void setYear(int year) {
        setSelectedYear(year);
    }

    @Override
    public int getYear() {
        return selectedYear;
    }

    @Override
    public void setYearAndMonth(int year, int month) {
        // Both values are set before the day list is rebuilt once, so its length fits the new
        // pair.
        selectedYear = year;
        if (month < 1 || month > 12) month = 1;
        selectedMonth = month;
        updateYears();
        mWPMonth.setSelectedItemPosition(month - 1, false);
        updateDays();
    }

    public interface OnDateSelectedListener {
        void onDateSelected(WheelDatePicker picker, String date);
    }
}
