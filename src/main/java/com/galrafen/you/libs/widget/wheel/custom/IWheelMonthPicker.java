/*
 * Contract for a month wheel exposing selected and current month.
 */
package com.galrafen.you.libs.widget.wheel.custom;

public interface IWheelMonthPicker {

    int getSelectedMonth();

    void setSelectedMonth(int month);

    int getCurrentMonth();
}
