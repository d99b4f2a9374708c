/*
 * Contract for a day wheel: the selected and current day, plus the year and month that frame it.
 */
package com.galrafen.you.libs.widget.wheel.custom;

public interface IWheelDayPicker {

    int getSelectedDay();

    void setSelectedDay(int day);

    int getCurrentDay();

    void setMonth(int month);

    int getMonth();

    void setYear(int year);

    int getYear();

    void setYearAndMonth(int year, int month);

}
