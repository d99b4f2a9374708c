/*
 * Turns coordinates into a short "province-city" label, and reads coordinates back out of photo
 * EXIF data. getAddress asks the platform Geocoder for one address and passes its admin area and
 * locality to changeLocation, which strips administrative suffixes using the unit lists and
 * doubles the name of special cities. getImageLocation parses the EXIF degree/minute/second
 * rationals through dms2Dbl and then applies the hemisphere references.
 */
package com.galrafen.you.libs.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocationUtil {
    /**
     * replace stops at the first entry found in the name, so order matters: the generic 自治区 and
     * 自治州 come after the specific ethnic forms they would otherwise pre-empt.
     */
    private static List<String> unit1 = Arrays.asList("省", "市", "壮族自治区", "回族自治区", "维吾尔自治区", "自治区", "特别行政区");
    private static List<String> unit2 = Arrays.asList("市", "地区", "盟", "特别行政区", "朝鲜族自治州", "土家族苗族自治州", "苗族侗族自治州", "布依族苗族自治州", "壮族苗族自治州", "哈尼族彝族自治州", "彝族自治州", "傣族自治州", "白族自治州", "傣族景颇族自治州", "傈僳族自治州", "回族自治州", "蒙古族藏族自治州", "藏族羌族自治州", "藏族自治州", "哈萨克自治州", "蒙古自治州", "柯尔克孜自治州", "自治州");
    /**
     * A name found here after stripping yields the doubled form, so 北京市 becomes 北京-北京.
     */
    private static List<String> specialCities = Arrays.asList("北京", "上海", "重庆", "天津", "香港", "台湾");

    public final static String getAddress(Context context, Location location) {
        if (location == null) return null;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // 取得地址相关的一些信息\经度、纬度
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // Returns "" rather than null when the geocoder finds nothing or throws, and null only
            // for a null location.
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                return changeLocation(address.getAdminArea(), address.getLocality());
            }
        } catch (Exception ignore) {
        }
        return "";
    }

    /**
     * For example, 广东省 and 广州市 give 广东-广州. When only one side is non-empty that side is doubled,
     * as in 广东-广东, and when both are empty the result is "".
     */
    public static String changeLocation(String province, String city) {
        if (!TextUtils.isEmpty(province)) {
            province = replace(province, unit1);
            if (specialCities.contains(province)) {
                return province + "-" + province;
            }
        }
        if (!TextUtils.isEmpty(city)) {
            city = replace(city, unit2);
            if (specialCities.contains(city)) {
                return city + "-" + city;
            }
        }
        if (specialCities.contains(province) || specialCities.contains(city)) {
            return province + "-" + province;
        } else if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
            return "";
        } else if (!TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
            return province + "-" + province;
        } else if (TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            return city + "-" + city;
        } else {
            return province + "-" + city;
        }
    }

    private static String replace(String source, List<String> rules) {
        if (source == null) return null;
        for (String rule : rules) {
            if (source.contains(rule)) {
                // String.replace removes every occurrence of the matched rule, not only a trailing
                // one.
                source = source.replace(rule, "");
                break;
            }
        }
        return source;
    }

    /**
     * 获取照片gps
     */
    public static Location getImageLocation(String imgPath) {
        String latitude;
        String longitude;
        String latititudeRef;
        String longititudeRef;
        try {
            ExifInterface ei = new ExifInterface(imgPath);
            latitude = ei.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            longitude = ei.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            latititudeRef = ei.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            longititudeRef = ei.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
        } catch (IOException e) {
            return null;
        }
        //拍照时是否开启了定位服务,且是否获取到图片的gps信息
        double f_latititude = dms2Dbl(latitude);
        double f_longititude = 0;

        if (f_latititude > 180)
            return null;

        f_longititude = dms2Dbl(longitude);

        if (f_longititude > 180)
            return null;

        // An S or W reference negates the value, and any other reference keeps it positive.
        if (latititudeRef.contains("S"))
            f_latititude = -f_latititude;

        if (longititudeRef.contains("W"))
            f_longititude = -f_longititude;

        Location l = new Location("exif");
        l.setLatitude(f_latititude);
        l.setLongitude(f_longititude);
        return l;
    }

    private static double dms2Dbl(String dms) {
        // 999 lies outside every valid coordinate, so it marks a parse failure.
        double result = 999;
        try {
            // EXIF stores comma-separated rationals, so "31/1,14/1,3000/100" gives 31 + 14/60 +
            // 30/3600 ≈ 31.2417. An exception stops parsing and returns what has been summed so
            // far, or 999 if the degrees failed.
            String[] DMS = dms.split(",", 3);

            String[] stringD = DMS[0].split("/", 2);
            result = new Double(stringD[0]) / new Double(stringD[1]);

            String[] stringM = DMS[1].split("/", 2);
            result += new Double(stringM[0]) / new Double(stringM[1]) / 60;

            String[] stringS = DMS[2].split("/", 2);
            result += new Double(stringS[0]) / new Double(stringS[1]) / 3600;
        } catch (Exception ignore) {
        }
        return result;
    }
}
