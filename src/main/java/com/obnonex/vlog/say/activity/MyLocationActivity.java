/*
 * Location picker screen, started for a result by start(), that lists nearby places from the
 * server and returns the one chosen. onCreate registers GPS updates when permission is held and
 * binds pull-to-refresh to fetch; each onResume starts a refresh. fetch checks that refresh is
 * still enabled, that GPS is on (otherwise it shows an alert) and that no load is running. It then
 * waits for a fix and calls fetchLocation, which puts the city first in the list and turns refresh
 * off once the list has entries. The loading flag and the refresh layout's enabled state are
 * shared by fetch, the HTTP callbacks and the location listener. sure returns the adapter's
 * current item under RESULT_DATA_NAME.
 */
package com.obnonex.vlog.say.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.dialog.AlertDialog;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.LGps;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.say.adapter.MyLocationAdapter;
import com.obnonex.vlog.say.model.LocationVo;

import java.util.ArrayList;
import java.util.List;

public class MyLocationActivity extends BaseActivity {

    /**
     * Callers such as LocationUI match this code in onActivityResult.
     */
    public static final int REQUEST_CODE = 901;
    /**
     * Key of the preselected location; fetchLocation reads it again from the launch intent each
     * time it sets data.
     */
    public static final String EXTRAS_KEY_NAME = "current";
    public static final String RESULT_DATA_NAME = "DATA";


    /**
     * The extra is left out when current is null, so the picker starts with no preselected item.
     */
    public static void start(Activity activity, LocationVo current) {
        Intent intent = new Intent(activity, MyLocationActivity.class);
        if (current != null) {
            intent.putExtra(EXTRAS_KEY_NAME, current);
        }

        activity.startActivityForResult(intent, REQUEST_CODE);
    }


    private MyLocationAdapter locationAdapter = null;
    private SmartRefreshLayout mSwipeRefreshLayout = null;
    private AlertDialog gpsAlert = null;
    /**
     * Blocks overlapping fetches; set in fetch and cleared when the fix is null or when either
     * HTTP callback runs.
     */
    private boolean loading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.say_activity_my_location);

        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);

        $TouchableButton(R.id.mBackButton).setOnClickListener(v -> onBackPressed());
        $TouchableButton(R.id.mActionButton).setOnClickListener(v -> sure());

        locationAdapter = new MyLocationAdapter($RecyclerView(R.id.mRecyclerView));

        mSwipeRefreshLayout = (SmartRefreshLayout) $View(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> fetch());
        // Registration is skipped when LGps.check fails, so the screen then only refreshes on
        // resume or when pulled.
        requestLocationUpdates(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a refresh, so coming back from the GPS settings screen tries again.
        mSwipeRefreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener so the LocationManager stops calling into this finished activity.
        requestLocationUpdates(false);

        if (gpsAlert != null && gpsAlert.isShowing()) {
            gpsAlert.dismiss();
            gpsAlert = null;
        }
    }


    private void fetch() {
        // A disabled layout means a non-empty list is already loaded; finishRefresh stops the
        // spinner without fetching again.
        if (!mSwipeRefreshLayout.isEnabled()) {
            mSwipeRefreshLayout.finishRefresh();
            return;
        }
        // With GPS off, the user gets the settings prompt and the refresh ends at once.
        if (!LGps.isGpsEnabled(this)) {
            showGpsAlert();
            mSwipeRefreshLayout.finishRefresh();
            return;
        }

        // Returns without finishRefresh, because the fetch already running will finish the refresh
        // itself.
        if (loading) {
            return;
        }
        loading = true;
        // GPS is on by this point, so an alert left from an earlier attempt is closed.
        if (gpsAlert != null && gpsAlert.isShowing()) {
            gpsAlert.dismiss();
        }

        LGps.getLocation(this, location -> {
            // A null fix ends this attempt and frees loading for the next refresh.
            if (location == null) {
                loading = false;
                mSwipeRefreshLayout.finishRefresh();
            } else {
                fetchLocation();
            }
        });
    }


    private void showGpsAlert() {
        // The dialog is built once and reused on later calls.
        if (gpsAlert == null) {
            gpsAlert = new AlertDialog.Builder(this)
                    .setContentMessage("不能确定您的位置，您可以通过以下操作提高定位精确度：在位置设置中打开GPS和无线网络")
                    .setButtonText("取消", "去设置")
                    .setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onPositiveClick(View v, Bundle extras) {
                            // The positive button opens the system location settings; coming back
                            // runs onResume, which refreshes again.
                            LGps.goSetting(MyLocationActivity.this);
                        }

                        @Override
                        public void onNegativeClick(View v, Bundle extras) {

                        }
                    })
                    .build();
        }
        gpsAlert.show();
    }


    /**
     * GPS listener that refreshes the list while it is still empty.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Each new fix goes to LGps first; the refresh is skipped once a list has loaded and
            // the layout is disabled.
            LGps.refresh(MyLocationActivity.this, location);
            if (!mSwipeRefreshLayout.isEnabled()) {
                return;
            }
            mSwipeRefreshLayout.autoRefresh();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            // Turning a provider on starts a refresh after a 2000 ms delay.
            mSwipeRefreshLayout.autoRefresh(2000);
        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    private void requestLocationUpdates(boolean register) {
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (register) {
            boolean granted = LGps.check(this);
            if (!granted) {
                return;
            }
            // Updates come from the GPS provider at most every 60 * 1000 = 60000 ms and only after
            // a move of 10 m.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60 * 1000, 10, locationListener);
        } else {
            if (locationListener == null) {
                return;
            }
            locationManager.removeUpdates(locationListener);
        }
    }


    private void fetchLocation() {
        HttpRequest.get("v2/public/get_location", new HttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject json, String message) {
                List<LocationVo> list = null;
                if (json != null) {
                    // The response's "city" object becomes an extra first entry;
                    // setShowAddress(false) marks it apart from the nearby places.
                    LocationVo city = JSONUtil.getObject(json.getJSONObject("city"), LocationVo.class);

                    JSONArray array = json.getJSONArray("list");
                    if (array != null && array.size() > 0) {
                        list = JSONUtil.getList(array, LocationVo.class);
                    }

                    // Example: an empty "list" with a city present gives the one-item list [city];
                    // with no city and no list, list stays null.
                    if (city != null) {
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        city.setShowAddress(false);
                        list.add(0, city);
                    }

                }

                // Refresh stays enabled only when nothing loaded. For example, a city plus 5
                // places gives 6 items, which disables it, so later fetch calls and listener fixes
                // stop.
                mSwipeRefreshLayout.setEnabled(list == null || list.size() <= 0);

                // The preselected item comes from the launch intent, so the adapter can mark it in
                // the new list.
                LocationVo current = (LocationVo) getIntent().getSerializableExtra(EXTRAS_KEY_NAME);
                locationAdapter.setData(current, list);
                mSwipeRefreshLayout.finishRefresh(true);
                loading = false;
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                ToastUtil.show(errMsg);
                mSwipeRefreshLayout.finishRefresh(false);
                loading = false;
            }
        });
    }


    /**
     * Ends with RESULT_OK even when nothing is selected; the extra is then left out and the caller
     * receives null.
     */
    private void sure() {
        LocationVo data = locationAdapter.getCurrent();

        Intent intent = new Intent();
        if (data != null) {
            intent.putExtra(RESULT_DATA_NAME, data);
        }

        setResult(Activity.RESULT_OK, intent);
        finish();
    }


}
