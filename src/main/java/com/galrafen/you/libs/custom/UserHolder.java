/*
 * Caches the signed-in user's profile as one fastjson JSONObject in memory and mirrors it as a
 * JSON string under the Hawk key "USER". Every instance accessor first calls create(), which loads
 * that string only when the cache is empty, so reads work straight after a restart; every write
 * changes the cache and then rewrites the whole stored string. refresh() pulls the profile from
 * the server, replaces the cache and then adds derived keys, such as certification status, album
 * and counts, into the same object. Static helpers format profile values (height, age, province,
 * constellation) as display text and need no instance state.
 */
package com.galrafen.you.libs.custom;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.R;
import com.galrafen.you.libs.custom.event.PaySuccessEvent;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.OnResult;
import com.galrafen.you.libs.utils.StringUtil;
import com.galrafen.you.libs.utils.TimeUtil;
import com.galrafen.you.libs.utils.TimeUtil2;
import com.galrafen.you.libs.utils.TimeUtil3;

public class UserHolder {

    /**
     * Single shared instance, created on first get(); callers should always go through get().
     */
    private static UserHolder intance;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static UserHolder get() {
        if (intance == null) {
            synchronized (UserHolder.class) {
                if (intance == null) {
                    intance = new UserHolder();
                }
            }
        }
        return intance;
    }

    /**
     * In-memory copy of the stored "USER" JSON; null until create() or setUser() fills it, and set
     * back to null when the user is cleared.
     */
    private JSONObject user;

    /**
     * Replaces the whole profile rather than merging; a null or empty object clears both the cache
     * and the stored copy.
     */
    public void setUser(JSONObject object) {
        if (object != null && object.size() > 0) {
            user = object;
            Hawk.put("USER", object.toJSONString());
        } else {
            user = null;
            Hawk.delete("USER");
        }
    }

    /**
     * setCount(null) takes its empty branch and removes the three count keys, so logging out
     * clears the profile, "helloList" and the counters together.
     */
    public void deleteUser() {
        Hawk.delete("helloList");
        setUser(null);
        setCount(null);
    }


    /**
     * Merges the given keys into the existing profile: matching keys are overwritten, all others
     * are kept. Null or empty input returns without loading or writing anything.
     */
    public void setBasicValue(JSONObject object) {
        if (object != null && !object.isEmpty()) {
            create();
            for (String key : object.keySet()) {
                user.put(key, object.get(key));
            }
            Hawk.put("USER", user.toJSONString());
        }
    }

    public void setWantValue(String wantAge, String wantIncome, String wantEducation, String wantAreas, String selfIntroduction) {
        create();
        user.put("want_age", wantAge);
        user.put("want_income", wantIncome);
        user.put("want_education", wantEducation);
        // wantAreas is split on "-": "A-B" sets want_province=A and want_city=B; "A" sets only
        // want_province and leaves any earlier want_city in place; "" gives one empty element, so
        // want_province becomes "". A null wantAreas throws here.
        String[] areas = wantAreas.split("-");
        if (areas.length > 0) {
            user.put("want_province", areas[0]);
        }
        if (areas.length > 1) {
            user.put("want_city", areas[1]);
        }
        user.put("about_me", selfIntroduction);
        Hawk.put("USER", user.toJSONString());
    }

    /**
     * Lazy loader: if the stored JSON is missing or cannot be parsed, the cache starts as an empty
     * object, so the getters return their defaults instead of failing.
     */
    private void create() {
        if (user != null) return;
        String json = Hawk.get("USER", null);
        if (TextUtils.isEmpty(json)) {
            user = new JSONObject();
        } else {
            try {
                user = JSONObject.parseObject(json);
            } catch (Exception e) {
                user = new JSONObject();
            }
        }
    }

    /**
     * 保存
     */
    public void setValue(String name, Object value) {
        create();
        user.put(name, value);
        Hawk.put("USER", user.toJSONString());
    }

    /**
     * 获取
     */
    public int getValue(String name, int defValue) {
        create();
        // Only the key's presence decides whether defValue is returned; a key that is present is
        // converted by fastjson and is not replaced by the default.
        if (user.containsKey(name)) return user.getIntValue(name);
        return defValue;
    }

    /**
     * 获取
     */
    public long getValue(String name, long defValue) {
        create();
        if (user.containsKey(name)) return user.getLongValue(name);
        return defValue;
    }

    /**
     * 获取
     */
    public String getValue(String name, String defValue) {
        create();
        if (user.containsKey(name)) return user.getString(name);
        return defValue;
    }

    /**
     * 获取
     */
    public boolean getValue(String name, boolean defValue) {
        create();
        if (user.containsKey(name)) return user.getBooleanValue(name);
        return defValue;
    }

    /**
     * 删除
     */
    public void delete(String name) {
        create();
        // Storage is rewritten only when the key existed, so deleting an absent key costs no
        // write.
        if (user.containsKey(name)) {
            user.remove(name);
            Hawk.put("USER", user.toJSONString());
        }
    }

    public void refresh() {
        refresh(null);
    }

    /**
     * onFailure is empty, so on a failed request the cached profile stays unchanged and onResult
     * is never called.
     */
    public void refresh(final OnResult<JSONObject> onResult) {
        HttpRequest.get("v2/user/mine_user_info3", new HttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject object, String msg) {
                // The VIP flags must be read before setUser replaces the object; the event then
                // reports which of the two flags changed, for example (true, false) when only
                // "vip" flipped.
                boolean oldSVip = isSVip();
                boolean oldBVip = isBVip();
                // If the response has no "user" object, setUser(null) clears the profile; the
                // setValue calls below then start again from a new empty object.
                JSONObject user = object.getJSONObject("user");
                setUser(user);
                if (isSVip() != oldSVip || isBVip() != oldBVip) {
                    Dispatcher.getInstance()
                            .postMsg(new PaySuccessEvent(isSVip() != oldSVip, isBVip() != oldBVip));
                }
                // These derived keys are written only after setUser, because setUser swaps in the
                // server object and would discard anything stored earlier.
                setEducation(object);
                setRealNameStatus(object);
                setCount(object);
                setAlbum(object);

                // A missing "video" stores "", which hasCover() then reads as no cover.
                String coverJson = object.containsKey("video")
                        ? object.getJSONObject("video").toJSONString() : "";
                setValue("video", coverJson);

                int isPassTest = object.getIntValue("is_pass_test");
                setValue("is_pass_test", isPassTest);

                String clubUrl = object.getString("club_url");
                setValue("clubUrl", clubUrl);

                if (onResult == null) return;
                onResult.onResult(object);
            }

            @Override
            protected void onFailure(int code, String msg) {

            }
        }, "albumCount", 6);
    }

    /**
     * The certificate is stored as a JSON string, not as a nested object; an empty or missing
     * certificate removes the key, so getEducationAuthStatus falls back to 2.
     */
    private void setEducation(JSONObject object) {
        if (object.containsKey("userEducationCerificatioin")) {
            JSONObject obj = object.getJSONObject("userEducationCerificatioin");
            if (obj.isEmpty()) {
                delete("userEducationCerificatioin");
            } else {
                setValue("userEducationCerificatioin", obj.toString());
            }
        } else {
            delete("userEducationCerificatioin");
        }
    }

    /**
     * Returns the certificate's "status"; 2 when there is no certificate or it has no status
     * field. Only 1 counts as certified in isEducationAuth().
     */
    public int getEducationAuthStatus() {
        String json = get().getValue("userEducationCerificatioin", null);
        if (!TextUtils.isEmpty(json)) {
            JSONObject object = JSONObject.parseObject(json);
            if (object.containsKey("status")) {
                return object.getIntValue("status");
            }
        }
        return 2;
    }

    private void setRealNameStatus(JSONObject object) {
        // 2 is the default whenever the certificate or its "is_true" field is absent, and it is
        // always stored, so getRealNameStatus and the stored value agree.
        int isReal = 2;
        if (object.containsKey("userAuthenticationCerificatioin")) {
            JSONObject o = object.getJSONObject("userAuthenticationCerificatioin");
            if (o.containsKey("is_true")) {
                isReal = o.getIntValue("is_true");
            }
        }
        setValue("is_real_name_status", isReal);
    }

    public int getRealNameStatus() {
        return getValue("is_real_name_status", 2);
    }


    /**
     * Gender 2 selects the female icon; every other value, including unknown 0, gets the male
     * icon.
     */
    public static int getDefaultAvatar(int gender) {
        if (gender == 2) {
            return R.drawable.sy_icon_gender_female;
        } else {
            return R.drawable.sy_icon_gender_male;
        }
    }

    public static int getDefaultAvatarBig(int gender) {
        if (gender == 2) {
            return R.drawable.sy_icon_gender_female_big;
        } else {
            return R.drawable.sy_icon_gender_male_big;
        }
    }

    /**
     * Zero or negative values give "", e.g. (170, "cm") gives "170cm" but (0, "cm") gives "".
     */
    public static String getText(int value, String unit) {
        return value > 0 ? (value + unit) : "";
    }


    /**
     * Adds at most three non-empty labels in fixed priority (constellation, education, job,
     * height, province), joined through StringUtil.addLabel with " · ". Education equal to "专科以下"
     * is skipped. With constellation, job and height 170 set, the limit is reached before
     * province. Returns null when nothing qualifies.
     */
    public static String getInfoText(String constellation, String education, String job, int height, String province) {
        int count = 0;
        String string = null;
        if (!TextUtils.isEmpty(constellation)) {
            count++;
            string = StringUtil.addLabel(null, constellation, " · ");
        }
        if (count < 3 && !TextUtils.isEmpty(education) && !"专科以下".equals(education)) {
            count++;
            string = StringUtil.addLabel(string, education, " · ");
        }
        if (count < 3 && !TextUtils.isEmpty(job)) {
            count++;
            string = StringUtil.addLabel(string, job, " · ");
        }
        if (count < 3 && height > 0) {
            count++;
            string = StringUtil.addLabel(string, (height + "cm"), " · ");
        }
        if (count < 3 && !TextUtils.isEmpty(province)) {
            count++;
            string = StringUtil.addLabel(string, province, " · ");
        }
        return string;
    }

    /**
     * (25, "P") gives "25岁 · P"; the separator is added only when both parts are present, and an
     * age of 0 or less with no province gives "".
     */
    public static String getAgeProvinceText(int age, String province) {
        String text = "";
        if (age > 0) {
            text = age + "岁";
        }
        if (!TextUtils.isEmpty(province)) {
            if (!TextUtils.isEmpty(text)) {
                text += " · ";
            }
            text += province;
        }
        return text;
    }

    public static String getAgeProvinceText(String age, String province) {
        String text = "";
        if (!TextUtils.isEmpty(age)) {
            text = age;
        }
        if (!TextUtils.isEmpty(province)) {
            if (!TextUtils.isEmpty(text)) {
                text += " · ";
            }
            text += province;
        }
        return text;
    }

    public static String getHeight(int height) {
        return (height > 0 ? (height + "cm") : "");

    }

    public static String getWeight(int weight) {
        return (weight > 0 ? (weight + "kg") : "");
    }


    /**
     * (170, 60) gives "170cm / 60kg", (0, 60) gives "60kg", and (0, 0) gives "".
     */
    public static String getHeightWeight(int height, int weight) {
        String string = null;
        if (height > 0) {
            string = height + "cm";
        }
        if (weight > 0) {
            if (TextUtils.isEmpty(string)) {
                string = weight + "kg";
            } else {
                string += " / " + weight + "kg";
            }
        }
        return string == null ? "" : string;
    }

    public static String getCreatedTime(String date) {
        return getCreatedTime(date, true);
    }

    /**
     * format=true uses TimeUtil, false uses TimeUtil3; an empty date returns "" without calling
     * either.
     */
    public static String getCreatedTime(String date, boolean format) {
        return TextUtils.isEmpty(date) ? "" : (format ? TimeUtil.format(date) : TimeUtil3.format(date));
    }

    public static String getCreatedTime2(String date) {
        return TextUtils.isEmpty(date) ? "" : TimeUtil2.format(date);
    }

    /**
     * Returns {filled, total}: the 18 text keys count when non-empty, and five other checks
     * (avatar, photos, gender 1 or 2, height, weight) give the + 5, so total is always 23.
     */
    public int[] fillProgress() {
        String[] keys = new String[]{
                "about_me", "nickname", "birthday", "city", "wx",
                "marital_status", "education", "income", "house_car", "trade",
                "job", "home_city", "how_long_marry",
                "want_age", "want_city", "want_education", "want_income",
                "like_constellation"
        };
        int count = 0;
        for (String key : keys) {
            // The null literal selects the String overload, so numeric values also count when
            // their string form is non-empty.
            if (!TextUtils.isEmpty(getValue(key, null))) {
                count++;
            }
        }
        if (hasHead()) count++;

        if (get().getValue("pic_count", 0) > 0) count++;
        int gender = getGender();
        if (gender == 1 || gender == 2) count++;

        if (getValue("height", 0) > 0) count++;
        if (getValue("weight", 0) > 0) count++;

        return new int[]{count, keys.length + 5};
    }

    /**
     * Null or empty input removes the counters; otherwise any counter missing from the response is
     * stored as 0.
     */
    private void setCount(JSONObject object) {
        if (object == null || object.size() <= 0) {
            Hawk.delete("star_count");
            Hawk.delete("fens_count");
            Hawk.delete("visit_count");
            return;
        }
        Hawk.put("star_count", object.getIntValue("star_count"));
        Hawk.put("fens_count", object.getIntValue("fens_count"));
        Hawk.put("visit_count", object.getIntValue("visit_count"));
    }

    /**
     * The photo array is stored as a string; a missing, null or empty array removes "pic". A
     * missing or non-positive "pic_count" removes that key, so readers see the default 0.
     */
    public void setAlbum(JSONObject object) {
        if (object.containsKey("pic")) {
            JSONArray array = object.getJSONArray("pic");
            if (array == null || array.size() <= 0) {
                delete("pic");
            } else {
                setValue("pic", array.toString());
            }
        } else {
            delete("pic");
        }
        int count = -1;
        if (object.containsKey("pic_count")) {
            count = object.getIntValue("pic_count");
        }
        if (count <= 0) {
            delete("pic_count");
        } else {
            setValue("pic_count", count);
        }
    }

    /**
     * Reads "uid" straight from Hawk, not from the cached profile, so setUser and deleteUser do
     * not change it.
     */
    public String getAccount() {
        return Hawk.get("uid", "");
    }

    /**
     * Returns false for a null acc, because equals is called on the stored account.
     */
    public boolean isSelf(String acc) {
        return getAccount().equals(acc);
    }

    // 0=未知 ，1=男，2=女
    public int getGender() {
        return getValue("gender", 0);
    }

    // 是否上传过头像 1=上传过 0=没有上传过
    public boolean hasHead() {
        return getValue("has_head", 0) == 1;
    }

    // 是否支付基础会员
    public boolean isBVip() {
        return getValue("base_vip", 0) > 0;
    }

    // 是否支付普通会员
    public boolean isSVip() {
        return getValue("vip", 0) > 0;
    }

    // 是否真人认证 1=认证 0=未认证
    public boolean isRealPersonAuth() {
        return getValue("is_real_auth", 0) == 1;
    }

    // 是否实名认证
    public boolean isRealNameAuth() {
        return getValue("is_auth", 0) == 1;
    }

    public boolean isEducationAuth() {
        return getEducationAuthStatus() == 1;
    }

    // 是否在单身打卡
    public boolean isSignOnly() {
        return getValue("is_sign", 0) == 1;
    }

    // 是否通过面试测试
    public boolean isPassTest() {
        return getValue("is_pass_test", 0) == 1;
    }

    // 设置是否通过了面试测试
    public void setPassTest() {
        setValue("is_pass_test", 1);
    }

    // 俱乐部的跳转地址
    public String getClubUrl() {
        return getValue("clubUrl", "");
    }

    /**
     * True only when the stored video JSON is non-empty and its status is 0 or 1; "", unparsable
     * JSON and any other status all give false.
     */
    public boolean hasCover() {
        String value = get().getValue("video", null);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject object = JSONObject.parseObject(value);
                if (!object.isEmpty()) {
                    int status = object.getIntValue("status");
                    return status == 0 || status == 1;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * A current VIP always counts; otherwise "is_free_subscribe" must equal 1.
     */
    public boolean hasSVipTry() {
        if (isSVip()) return true;
        return getValue("is_free_subscribe", 0) == 1;
    }

    /**
     * Expects "y-m-d" with exactly three parts; month and day are packed as month*100+day, e.g.
     * "1990-04-15" gives 415, which falls in 321..419. Capricorn's range wraps the year end, so it
     * has two intervals. Impossible dates such as 1300, non-numeric parts or spaces return "".
     */
    public static String getConstellation(String birthday) {
        if (TextUtils.isEmpty(birthday)) return "";
        String[] array = birthday.split("-");
        if (array == null || array.length != 3) return "";

        try {
            int month = Integer.valueOf(array[1]);
            int dayOfMonth = Integer.valueOf(array[2]);

            int data = month * 100 + dayOfMonth;

            if (data >= 321 && data <= 419) {
                return "白羊座";
            } else if (data >= 420 && data <= 520) {
                return "金牛座";
            } else if (data >= 521 && data <= 621) {
                return "双子座";
            } else if (data >= 622 && data <= 722) {
                return "巨蟹座";
            } else if (data >= 723 && data <= 822) {
                return "狮子座";
            } else if (data >= 823 && data <= 922) {
                return "处女座";
            } else if (data >= 923 && data <= 1023) {
                return "天秤座";
            } else if (data >= 1024 && data <= 1122) {
                return "天蝎座";
            } else if (data >= 1123 && data <= 1221) {
                return "射手座";
            } else if ((data >= 1222 && data <= 1231) || (data >= 101 && data <= 119)) {
                return "摩羯座";
            } else if (data >= 120 && data <= 218) {
                return "水瓶座";
            } else if (data >= 219 && data <= 320) {
                return "双鱼座";
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

}
