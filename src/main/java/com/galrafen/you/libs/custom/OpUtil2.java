/*
 * Counts how often each one-off prompt key was recorded, in a JSON string stored in Hawk under
 * OP_APP_CACHE and grouped either by the current account or by the shared entry ALL. Unlike the
 * daily cache there is no day field, so counts persist until storage is cleared. can reports true
 * until write has been called once for the same key and grouping. Both lock OpUtil2.class around
 * the parse and save.
 */
package com.galrafen.you.libs.custom;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.storage.Hawk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class OpUtil2 {
    private static final String KEY_CACHE = "OP_APP_CACHE";

    /**
     * Each value is the field name under the grouping entry, so changing it makes counts recorded
     * under the old value unreachable.
     */
    public interface Keys {
        String bottleThrowTip = "bottleThrowTip";           // 瓶子的扔瓶提示
        String bottleThrowGuide = "bottleThrowGuide";       // 瓶子的扔出引导
        String bottlePickGuide = "bottlePickGuide";         // 瓶子的捡出引导
        String messageVIPAlert = "messageVIPAlert";         // 消息列表的VIP弹框
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    private @interface KeyRange {}




    /**
     * Fixes the limit at 1, so a single write for the same key and isPerson flag turns the result
     * to false.
     */
    public static boolean can(@KeyRange String key, boolean isPerson) {
        return can(key, isPerson, 1);
    }

    private static boolean can(@KeyRange String key, boolean isPerson, int maxCount) {
        synchronized (OpUtil2.class) {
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

            // With isPerson false the shared ALL entry is read, so one count there applies to
            // every account.
            String uid = getPersonUID(isPerson);
            if (!dataJson.containsKey(uid)) {
                return true;
            }

            JSONObject uidJson = dataJson.getJSONObject(uid);
            if (!uidJson.containsKey(key)) {
                return true;
            }

            int count;
            try {
                // A value that cannot be read as an int is dropped and the cache saved, and the
                // call answers true.
                count = uidJson.getIntValue(key);
            } catch (Exception e) {
                uidJson.remove(key);
                dataJson.put(uid, uidJson);
                Hawk.put(KEY_CACHE, dataJson.toJSONString());
                return true;
            }

            if (maxCount > count) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Increments key under the chosen entry; a missing field reads as 0 through getIntValue, so
     * the first write stores 1. Missing or unparsable storage starts as an empty object,
     * discarding any unreadable content on save.
     */
    public static void write(@KeyRange String key, boolean isPerson) {
        synchronized (OpUtil2.class) {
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

            String uid = getPersonUID(isPerson);
            JSONObject uidJson = dataJson.getJSONObject(uid);
            if (uidJson == null) {
                uidJson = new JSONObject();
            }
            try {
                int temp = uidJson.getIntValue(key);
                uidJson.put(key, temp + 1);
            } catch (Exception e) {
                uidJson.remove(key);
                uidJson.put(key, 1);
            }

            dataJson.put(uid, uidJson);

            Hawk.put(KEY_CACHE, dataJson.toJSONString());
        }
    }

    private static String getPersonUID(boolean isPerson) {
        if (isPerson) {
            return UserHolder.get().getAccount();
        } else {
            return "ALL";
        }
    }
}
