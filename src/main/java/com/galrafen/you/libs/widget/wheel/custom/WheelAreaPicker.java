/*
 * A two-wheel province/city picker backed by "city.json" in the app assets. `setSelected` must run
 * first, because it is what loads the province list that `getProvince` reads, and it fills the
 * province wheel. Picking a province rebuilds the city names from that province's children and
 * resets the city wheel to its first entry. A change on either wheel reports both current names to
 * the optional callback, with an empty city name when the province has no cities. An optional hint
 * is put at the head of the province list as an entry that carries only a name.
 */
package com.galrafen.you.libs.widget.wheel.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.galrafen.you.libs.R;
import com.galrafen.you.libs.custom.dialog.OnWheelDoubleCallback;
import com.galrafen.you.libs.utils.AssetsParser;
import com.galrafen.you.libs.widget.wheel.WheelPicker;
import com.galrafen.you.libs.widget.wheel.model.City;

import java.util.ArrayList;
import java.util.List;

public class WheelAreaPicker extends LinearLayout implements IWheelAreaPicker {

    private WheelPicker mWPProvince;
    private WheelPicker mWPCity;

    /**
     * Must be set before the first `setSelected` call, because the province list is built only
     * once.
     */
    private String hint;

    private OnWheelDoubleCallback callback;

    /**
     * Each name list is index-aligned with its `City` list, so a wheel position indexes both.
     */
    private List<String> mProvinceName;
    private List<City> mProvinceList;
    private List<String> mCityName;
    private List<City> mCityList;

    public WheelAreaPicker(Context context) {
        this(context, null);
    }

    public WheelAreaPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        int layout = R.layout.sy_view_wheel_area_picker;

        TypedArray attributes = null;
        try {
            attributes = context.obtainStyledAttributes(attrs, R.styleable.WheelAreaPicker);
            // A custom layout must still contain the two wheel ids that `initView` looks up.
            layout = attributes.getResourceId(R.styleable.WheelAreaPicker_layout, layout);
            hint = attributes.getString(R.styleable.WheelAreaPicker_android_hint);
        } catch (Exception e) {
            // keep the values read so far
        } finally {
            if (null != attributes) {
                attributes.recycle();
            }
        }

        LayoutInflater.from(context).inflate(layout, this);

        initView();
        addListenerToWheelPicker();
    }

    public void setCallback(OnWheelDoubleCallback callback) {
        this.callback = callback;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Each province is parsed from one element of the asset's JSON array. Any failure, including a
     * missing or malformed asset, is rethrown as a `RuntimeException` with a fixed message.
     */
    private List<City> getJsonDataFromAssets() {
        try {
            JSONArray array = AssetsParser.getJSONArray(getContext(), "city.json");

            final List<City> cityList = new ArrayList<>();
            // The hint entry only has its name set and is placed before all parsed provinces.
            if (!TextUtils.isEmpty(this.hint)) {
                City city = new City();
                city.setName(this.hint);
                cityList.add(city);
            }
            for (int i = 0; i < array.size(); i++) {
                City city = new City();
                city.parse(array.getJSONObject(i));
                cityList.add(city);
            }
            return cityList;
        } catch (Exception e) {
            throw new RuntimeException("Parse Wheel Area Picker Json Data in error.");
        }
    }

    private void initView() {
        this.mProvinceName = new ArrayList<>();
        this.mCityName = new ArrayList<>();

        this.mWPProvince = findViewById(R.id.wheel_date_picker_province);
        this.mWPCity = findViewById(R.id.wheel_date_picker_city);
    }

    private void addListenerToWheelPicker() {
        this.mWPProvince.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // `setCityData` must run before the city wheel is refilled, because it rebuilds
                // `mCityName`; the city wheel then restarts at position 0.
                setCityData(position);
                mWPCity.setData(mCityName, 0);
                if (callback != null) {
                    final City city = getCity();
                    callback.callback(getProvince().getName(), city == null ? "" : city.getName());
                }
            }
        });
        this.mWPCity.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                if (callback != null) {
                    final City city = getCity();
                    callback.callback(getProvince().getName(), city == null ? "" : city.getName());
                }
            }
        });
    }

    /**
     * `mCityName` is always cleared first. A province with null or empty children leaves it empty,
     * and `getCity` then returns null.
     */
    private void setCityData(int provincePos) {
        this.mCityList = this.mProvinceList.get(provincePos).getChildren();
        this.mCityName.clear();
        if (this.mCityList == null || this.mCityList.size() <= 0) {
            return;
        }
        for (City city : this.mCityList) {
            this.mCityName.add(city.getName());
        }
    }

    @Override
    public void setSelected(String province, String city) {
        // The asset is parsed only when the list is still null or empty.
        if (this.mProvinceList == null || this.mProvinceList.size() <= 0) {
            this.mProvinceList = getJsonDataFromAssets();
        }
        int provinceIndex = 0;
        // On later calls the names are already cached, and `indexOf` gives -1 for an unknown
        // province. On the first call the loop fills the names, and the last matching index wins.
        if (this.mProvinceName != null && this.mProvinceName.size() > 0) {
            provinceIndex = this.mProvinceName.indexOf(province);
        } else {
            for (int i = 0; i < this.mProvinceList.size(); i++) {
                final City provinceItem = this.mProvinceList.get(i);
                if (provinceItem.getName().equals(province)) {
                    provinceIndex = i;
                }
                this.mProvinceName.add(provinceItem.getName());
            }
        }
        // An unknown province is clamped to 0, so the first entry (the hint, if one is set) is
        // selected.
        provinceIndex = Math.max(provinceIndex, 0);
        this.mWPProvince.setData(this.mProvinceName, provinceIndex);

        setCityData(provinceIndex);
        // `indexOf` gives -1 when the city name is absent from the chosen province, and that value
        // is passed on as is.
        this.mWPCity.setData(this.mCityName, this.mCityName.indexOf(city));
    }

    @Override
    public City getProvince() {
        // The current wheel position maps straight into `mProvinceList`, because the names shown
        // on the wheel are index-aligned with it.
        return this.mProvinceList.get(this.mWPProvince.getCurrentItemPosition());
    }

    @Override
    public City getCity() {
        // Returns null when the current province has no cities; otherwise returns the city at the
        // city wheel's current position.
        return (this.mCityList == null || this.mCityList.isEmpty()) ? null : this.mCityList.get(this.mWPCity.getCurrentItemPosition());
    }
}
