/*
 * Contract for a province/city picker that reads both selections and sets them by name.
 */
package com.galrafen.you.libs.widget.wheel.custom;

import com.galrafen.you.libs.widget.wheel.model.City;

public interface IWheelAreaPicker {

    City getProvince();
    City getCity();

    void setSelected(String province, String city);
}
