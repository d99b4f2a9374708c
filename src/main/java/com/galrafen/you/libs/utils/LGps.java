/*
 * Reads the device's most accurate last-known location, caches its coordinates and a
 * "province-city" label in Hawk, and attaches the coordinates as latitude and longitude headers on
 * the shared HttpKit instance. The overload without a callback runs synchronously and does nothing
 * once a label is cached. The callback overloads ignore the cache and post the work to the UI
 * thread after a delay. Every path needs check to pass and sends the chosen Location through
 * refresh, which gets the label from LocationUtil.getAddress.
 */
package com.galrafen.you.libs.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.galrafen.you.libs.http.HttpKit;
import com.galrafen.you.libs.storage.Hawk;

import java.util.List;

public class LGps {

    /**
     * check reads both entries by index and accepts either one being granted.
     */
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static void getLocation(Context context) {
        // A non-empty cached label means a location was already resolved, so this overload skips
        // the lookup; only refresh writes this key.
        if (!TextUtils.isEmpty(Hawk.get("gps_location", ""))) {
            return;
        }
        if (!check(context)) return;
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Location location = getLastKnownLocation(manager);
        refresh(context, location);
    }

    public static void getLocation(Context context, OnResult<Location> onResult) {
        getLocation(context, onResult, 0);
    }

    public static void getLocation(Context context, OnResult<Location> onResult, long delayMillis) {
        if (!check(context)) return;
        // Negative delays are clamped, so -500 is treated as 0.
        long delayLimit = delayMillis < 0 ? 0 : delayMillis;
        ThreadUtils.runOnUiThread(() -> {
            LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            Location location = getLastKnownLocation(manager);
            refresh(context, location);
            // The callback receives the raw location even when refresh rejected it, so it may be
            // null.
            if (onResult != null) onResult.onResult(location);
        }, delayLimit);
    }

    public static void refresh(Context context,Location location) {
        if (location == null) return;
        // A zero latitude or longitude is treated as an invalid fix, and nothing is stored,
        // headers included.
        if (location.getLatitude() == 0 || location.getLongitude() == 0) return;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        Hawk.put("gps_latitude", latitude);
        Hawk.put("gps_longitude", longitude);
        HttpKit.getInstance()
                .putHeader("latitude", latitude + "")
                .putHeader("longitude", longitude + "");
        // The label is saved only when geocoding yields text, so a failed lookup leaves the key
        // empty and the cache-checking getLocation will try again next time.
        String locationString = LocationUtil.getAddress(context, location);
        if (!TextUtils.isEmpty(locationString)) {
            Hawk.put("gps_location", locationString);
        }
    }

    /**
     * 得到有效的location，重复location返回精度高的
     */
    private static Location getLastKnownLocation(LocationManager manager) {
        Location result = null;
        List<String> providers = manager.getProviders(true);
        for (String provider : providers) {
            Location location = manager.getLastKnownLocation(provider);
            if (location == null) continue;
            // A lower getAccuracy means a smaller error radius, so a gps fix at 20 m beats a
            // network fix at 50 m. Providers without a cached fix are skipped, and null is
            // returned if none has one.
            if (result == null || location.getAccuracy() < result.getAccuracy()) {
                result = location;
            }
        }
        return result;
    }

    public static boolean check(Context context) {
        return ActivityCompat.checkSelfPermission(context, LOCATION_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, LOCATION_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void goSetting(Context context) {
        try {
            // Failures to open the location settings screen, such as no matching activity, are
            // swallowed silently.
            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (Exception ignore) {
        }
    }
}
