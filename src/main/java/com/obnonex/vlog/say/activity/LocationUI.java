/*
 * Base screen for showing one location on the view mLocationButton. requestLocation asks for
 * location permission, gets a device fix through LGps, then loads the server's location list and
 * shows its first entry. pickLocation opens MyLocationActivity with currentLocation, and the
 * chosen place comes back through onActivityResult. Both paths end in showLocation, the only
 * method that sets currentLocation.
 */
package com.obnonex.vlog.say.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.LGps;
import com.galrafen.you.libs.utils.PermissionRequest;
import com.obnonex.vlog.R;
import com.obnonex.vlog.say.model.LocationVo;

class LocationUI extends BaseActivity {

    /**
     * The location now on the button; it is passed to the picker as its current item.
     */
    protected LocationVo currentLocation;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results with RESULT_OK are handled; a result without the extra gives null
        // here, which clears the button.
        if (requestCode == MyLocationActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            showLocation((LocationVo) data.getSerializableExtra(MyLocationActivity.RESULT_DATA_NAME));
        }
    }

    protected void requestLocation() {
        PermissionRequest.getInstance().request(this, LGps.LOCATION_PERMISSIONS, granted -> {
            if (granted) {
                LGps.getLocation(LocationUI.this, location -> {
                    // The fix itself is not passed on: a non-null fix only triggers the server
                    // request, and a null fix does nothing.
                    if (location != null) {
                        fetchLocation();
                    }
                });
            }
            return true;
        });
    }


    protected void pickLocation() {
        PermissionRequest.getInstance().request(this, LGps.LOCATION_PERMISSIONS, granted -> {
            if (granted) {
                MyLocationActivity.start(LocationUI.this, currentLocation);
            }
            return false;
        });
    }


    private void fetchLocation() {
        HttpRequest.get("v2/public/get_location", new HttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject json, String message) {
                if (json != null) {
                    JSONArray array = json.getJSONArray("list");
                    // A missing or empty list leaves the shown location unchanged.
                    if (array != null && array.size() > 0) {
                        LocationVo vo = JSONUtil.getObject(array.getJSONObject(0), LocationVo.class);
                        showLocation(vo);
                    }
                }
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {

            }
        });
    }


    /**
     * A null location shows an empty string instead of a name.
     */
    private void showLocation(LocationVo current) {
        currentLocation = current;
        if (currentLocation == null) {
            $TextView(R.id.mLocationButton).setText("");
        } else {
            $TextView(R.id.mLocationButton).setText(currentLocation.getName());
        }
    }


}
