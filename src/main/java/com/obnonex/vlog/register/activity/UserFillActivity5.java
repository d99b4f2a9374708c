/*
 * Collects the user's home town with a WheelAreaPicker and goes to the main screen when
 * "home_city" is already stored. The picker is preset from the "gps_location" value in Hawk when
 * the screen opens. After location permission is granted and LGps.getLocation has been asked, it
 * reads the value again 300 ms later. hasSetValidDefault makes sure a stored GPS value is applied
 * only once. Permission results are forwarded to PermissionRequest. Submit posts "province-city"
 * and, on success, caches the province and city as separate values.
 */
package com.obnonex.vlog.register.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.LGps;
import com.galrafen.you.libs.utils.PermissionRequest;
import com.galrafen.you.libs.utils.ThreadUtils;
import com.galrafen.you.libs.widget.wheel.custom.WheelAreaPicker;
import com.galrafen.you.libs.widget.wheel.model.City;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.register.utils.UserFillUtil;

/**
 * 家乡
 */
public class UserFillActivity5 extends BaseActivity {
    /**
     * Set once a non-empty GPS value has been applied, so the delayed refresh cannot overwrite a
     * choice the user has already made.
     */
    private boolean hasSetValidDefault = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Only the city is checked to decide the skip; home_province is not consulted.
        String homeCity = UserHolder.get().getValue("home_city", "");
        if (!TextUtils.isEmpty(homeCity)) {
            onBackPressed();
            return;
        }
        
        setContentView(R.layout.register_activity_user_fill_5);
        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);
        $TextView(R.id.mSubTitleView).setText("请选择你的家乡");
        
        $TouchableButton(R.id.mActionButton).setOnClickListener(v -> onBackPressed());
        
        $TouchableButton(R.id.mSubmitButton).setOnClickListener(v -> submit());
        
        /**---------- load data ----------**/
        showDefault();
        PermissionRequest.getInstance().request(this, LGps.LOCATION_PERMISSIONS, granted -> {
            if (granted) {
                // 刷出 gps_location
                LGps.getLocation(UserFillActivity5.this);
                // The re-read waits a fixed 300 ms; if nothing is stored by then, the picker keeps
                // the empty selection.
                ThreadUtils.runOnUiThread(() -> showDefault(), 300L);
            }
            return true;
        });
    }
    
    private void showDefault() {
        WheelAreaPicker wheel = (WheelAreaPicker) $View(R.id.mAreaPicker);
        String gps = Hawk.get("gps_location", null);
        if (TextUtils.isEmpty(gps)) {
            wheel.setSelected("", "");
        } else {
            if (!hasSetValidDefault) {
                // 仅设置一次 gps location
                // 后续允许用户自己选择默认值
                hasSetValidDefault = true;
                // Example: "P-C" selects province "P" and city "C"; a value with no "-" passes a
                // null city.
                String[] arr = gps.split("-");
                wheel.setSelected(arr[0], arr.length > 1 ? arr[1] : null);
            }
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system callback so PermissionRequest can handle the request made in
        // onCreate.
        PermissionRequest.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    @Override
    public void onBackPressed() {
        JumpUtil.enterMain(false);
    }
    
    
    /**
     * 提交
     */
    private void submit() {
        WheelAreaPicker wheel = (WheelAreaPicker) $View(R.id.mAreaPicker);
        String province = wheel.getProvince().getName();
        City city = wheel.getCity();
        // When the picker has no city, the province name fills in. Example: province "P" with no
        // city posts "P-P".
        String cityName = city == null ? province : city.getName();
        HttpRequest.post("v2/user/edit_user_info2", new SimpleSubscriber(true) {
            @Override
            protected void onSuccess(Object result, String msg) {
                super.onSuccess(result, msg);
                // The server gets one joined "province-city" string, while the cache keeps the two
                // parts apart.
                UserHolder.get().setValue("home_province", province);
                UserHolder.get().setValue("home_city", cityName);
                if (!UserFillUtil.enter(UserFillActivity5.this)) {
                    onBackPressed();
                }
            }
        }, "home_city", province + "-" + cityName);
    }
}
