/*
 * Contract for a year wheel: the selected and current year, and a start/end range set together or
 * separately.
 */
package com.galrafen.you.libs.widget.wheel.custom;

public interface IWheelYearPicker {

    int getSelectedYear();

    void setSelectedYear(int year);

    void setYearFrame(int start, int end);

    void setYearStart(int start);

    int getYearStart();

    void setYearEnd(int end);

    int getYearEnd();

    int getCurrentYear();
}
