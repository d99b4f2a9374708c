/*
 * Keeps daily per-account counters and per-account lists of target ids in one JSON string stored
 * in Hawk under OP_CACHE, shaped as {"day": today, "<account>": {key: count or array}}. Each read
 * or write parses the whole string and compares the stored day with TimeUtil2.today(). On a
 * mismatch all data counts as gone: reads delete the cache and report 0 or true, and writes clear
 * it and stamp the new day. getCount and the can overloads only read, while the write overloads
 * rewrite the whole string. Every storage access runs under the OpUtil.class lock, so
 * read-modify-write steps never interleave.
 */
package com.galrafen.you.libs.custom;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.TimeUtil2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class OpUtil {
    /**
     * One Hawk key holds the data of every account, so a stale-day reset by any call drops the
     * entries of all accounts together.
     */
    private static final String KEY_CACHE = "OP_CACHE";

    /**
     * Stored as a long beside the account entries; getLongValue reads a missing day as 0, and that
     * 0 is compared against today like any other value.
     */
    private static final String KEY_DAY = "day";

    /**
     * Source-retention marker with no members: it is dropped at compile time and does not restrict
     * which strings callers pass.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    private @interface TimesKeyRange {}

    /**
     * Same kind of marker; on the targetUID overloads it is the only one, marking keys whose field
     * holds a JSON array of ids rather than an int count.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    private @interface PersonKeyRange {}


    /**
     * 统计类型
     */
    public interface TimeKeys {
        /**
         * The string value, not the constant name, becomes the field under the account entry, so
         * changing a value orphans the count already stored for today.
         */
        String bottleThrowTimes = "bottleThrowTimes";       // 瓶子的抛瓶次数
        String bottlePickTimes = "bottlePickTimes";         // 瓶子的捡瓶次数
        String registerUpHead = "t_registerUpHead";         // 注册时更新头像次数
        String daySign = "t_daySign";                       // 签到
        String congratulation = "t_congratulation";         // 恭喜
        String autoLike = "t_autoLike";                     // 自动回招呼
        String canEnterUserFill = "t_canEnterUserFill";     // 完善页面次数
        String bottleIconShake = "bottleIconShake";         // 捡瓶图标抖动
    }


    public interface PersonKeys {
        String likeEachOtherEnter = "p_likeEachOtherEnter";     // 互相喜欢，进入分栏页
    }


    /**
     * Returns today's stored int for key under the current account, or 0 when the cache is empty,
     * unparsable, dated another day, or lacks the account or key; the unparsable and other-day
     * cases also delete the cache.
     */
    public static int getCount(@TimesKeyRange @PersonKeyRange String key) {
        synchronized (OpUtil.class) {
            String jsonStr = Hawk.get(KEY_CACHE, null);
            if (TextUtils.isEmpty(jsonStr)) {
                return 0;
            }

            JSONObject dataJson;
            try {
                dataJson = JSONObject.parseObject(jsonStr);
            } catch (Exception e) {
                Hawk.delete(KEY_CACHE);
                return 0;
            }

            // Deleting here means the next read takes the empty-cache path at once, without
            // parsing the stale data again.
            if (TimeUtil2.today() != dataJson.getLongValue(KEY_DAY)) {
                Hawk.delete(KEY_CACHE);
                return 0;
            }

            String uid = UserHolder.get().getAccount();
            if (!dataJson.containsKey(uid)) {
                return 0;
            }

            JSONObject uidJson = dataJson.getJSONObject(uid);
            if (!uidJson.containsKey(key)) {
                return 0;
            }

            // If the field cannot be read as an int, it is removed and the cache saved, so the bad
            // value is not hit again and the count restarts from 0.
            try {
                return uidJson.getIntValue(key);
            } catch (Exception e) {
                uidJson.remove(key);
                dataJson.put(uid, uidJson);
                Hawk.put(KEY_CACHE, dataJson.toJSONString());
                return 0;
            }
        }
    }

    /**
     * True while today's count is below maxCount; e.g. maxCount 3 with a count of 2 gives true,
     * and with 3 gives false. A maxCount of 0 or less throws before storage is read.
     */
    public static boolean can(@TimesKeyRange @PersonKeyRange String key, int maxCount) {
        if (maxCount <= 0) {
            throw new RuntimeException("The value of max is error.");
        }

        int count = getCount(key);

        return maxCount > count;
    }

    /**
     * Limits how many distinct targets the account may act on today: a target already in the key's
     * array is always allowed, and a new one only while the array holds fewer than maxCount ids.
     * E.g. maxCount 2 and stored [a, b]: a gives true, c gives false. Missing, unparsable or stale
     * data all give true.
     */
    public static boolean can(@PersonKeyRange String key, String targetUID, int maxCount) {
        synchronized (OpUtil.class) {
            if (maxCount <= 0) {
                throw new RuntimeException("The value of max is error.");
            }

            String jsonStr = Hawk.get(KEY_CACHE, null);
            if (TextUtils.isEmpty(jsonStr)) {
                return true;
            }

            JSONObject dataJson;
            try {
                dataJson = JSONObject.parseObject(jsonStr);
            } catch (Exception e) {
                Hawk.delete(KEY_CACHE);
                return true;
            }

            if (TimeUtil2.today() != dataJson.getLongValue(KEY_DAY)) {
                Hawk.delete(KEY_CACHE);
                return true;
            }

            String uid = UserHolder.get().getAccount();
            if (!dataJson.containsKey(uid)) {
                return true;
            }

            JSONObject uidJson = dataJson.getJSONObject(uid);
            if (!uidJson.containsKey(key)) {
                return true;
            }

            JSONArray targetUIDArray;
            // If reading the field as an array fails, the field is dropped and saved so the next
            // call starts from an empty list.
            try {
                targetUIDArray = uidJson.getJSONArray(key);
                if (targetUIDArray == null || targetUIDArray.size() <= 0 || targetUIDArray.contains(targetUID)) {
                    return true;
                }
            } catch (Exception e) {
                uidJson.remove(key);
                dataJson.put(uid, uidJson);
                Hawk.put(KEY_CACHE, dataJson.toJSONString());
                return true;
            }

            int count = targetUIDArray.size();
            if (maxCount > count) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 写数据
     */
    public static void write(@TimesKeyRange @PersonKeyRange String key, int i) {
        // Overwrites key with i for the current account. Missing or unparsable storage starts as
        // an empty object, so unreadable content is discarded on save.
        synchronized (OpUtil.class) {
            String jsonStr = Hawk.get(KEY_CACHE, null);

            JSONObject dataJson;
            try {
                if (TextUtils.isEmpty(jsonStr)) {
                    dataJson = new JSONObject();
                } else {
                    dataJson = JSONObject.parseObject(jsonStr);
                }
            } catch (Exception e) {
                dataJson = new JSONObject();
            }

            // On a new day the object is cleared before the day is re-added, so only today's data
            // survives, for every account and not just the current one.
            long today = TimeUtil2.today();
            if (today != dataJson.getLongValue(KEY_DAY)) {
                dataJson.clear();
                dataJson.put(KEY_DAY, today);
            }

            String uid = UserHolder.get().getAccount();
            JSONObject uidJson = dataJson.getJSONObject(uid);
            if (uidJson == null) {
                uidJson = new JSONObject();
            }
            try {
                uidJson.put(key, i);
            } catch (Exception e) {
                uidJson.remove(key);
                uidJson.put(key, i);
            }

            dataJson.put(uid, uidJson);

            Hawk.put(KEY_CACHE, dataJson.toJSONString());
        }
    }

    /**
     * Adds one to key for the current account. getIntValue yields 0 for a missing field, so the
     * first write stores 1 and the next stores 2. A value that cannot be read as an int is
     * replaced by 1.
     */
    public static void write(@TimesKeyRange @PersonKeyRange String key) {
        synchronized (OpUtil.class) {
            String jsonStr = Hawk.get(KEY_CACHE, null);

            JSONObject dataJson;
            try {
                if (TextUtils.isEmpty(jsonStr)) {
                    dataJson = new JSONObject();
                } else {
                    dataJson = JSONObject.parseObject(jsonStr);
                }
            } catch (Exception e) {
                dataJson = new JSONObject();
            }

            long today = TimeUtil2.today();
            if (today != dataJson.getLongValue(KEY_DAY)) {
                dataJson.clear();
                dataJson.put(KEY_DAY, today);
            }

            String uid = UserHolder.get().getAccount();
            JSONObject uidJson = dataJson.getJSONObject(uid);
            if (uidJson == null) {
                uidJson = new JSONObject();
            }
            try {
                int count = uidJson.getIntValue(key);
                uidJson.put(key, count + 1);
            } catch (Exception e) {
                uidJson.remove(key);
                uidJson.put(key, 1);
            }

            dataJson.put(uid, uidJson);

            Hawk.put(KEY_CACHE, dataJson.toJSONString());
        }
    }

    /**
     * Appends targetUID to key's array unless it is already present. In that case the method
     * returns before saving, which loses nothing, because the day matched, the parse succeeded and
     * no field was removed.
     */
    public static void write(@PersonKeyRange String key, String targetUID) {
        synchronized (OpUtil.class) {
            String jsonStr = Hawk.get(KEY_CACHE, null);

            JSONObject dataJson;
            try {
                if (TextUtils.isEmpty(jsonStr)) {
                    dataJson = new JSONObject();
                } else {
                    dataJson = JSONObject.parseObject(jsonStr);
                }
            } catch (Exception e) {
                dataJson = new JSONObject();
            }

            long today = TimeUtil2.today();
            if (today != dataJson.getLongValue(KEY_DAY)) {
                dataJson.clear();
                dataJson.put(KEY_DAY, today);
            }

            String uid = UserHolder.get().getAccount();
            JSONObject uidJson = dataJson.getJSONObject(uid);
            if (uidJson == null) {
                uidJson = new JSONObject();
            }

            JSONArray targetUIDArray;
            try {
                targetUIDArray = uidJson.getJSONArray(key);
            } catch (Exception e) {
                uidJson.remove(key);
                targetUIDArray = null;
            }
            if (targetUIDArray == null) {
                targetUIDArray = new JSONArray();
            }
            if (targetUIDArray.contains(targetUID)) {
                return;
            }
            targetUIDArray.add(targetUID);
            // Put back explicitly because a freshly created array is not yet attached to uidJson.
            uidJson.put(key, targetUIDArray);

            dataJson.put(uid, uidJson);

            Hawk.put(KEY_CACHE, dataJson.toJSONString());
        }
    }
}
