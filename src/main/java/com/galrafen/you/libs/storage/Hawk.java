/*
 * Stores values in one SharedPreferences file. Each value is saved as a small JSON object that
 * records the value's class name next to the value, so get can rebuild the same type.
 * init(...).build() opens the file into the shared static field that put, get and delete all use,
 * so build must run before any of them.
 */
package com.galrafen.you.libs.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 键值存储：值连同类型以 fastjson 写入 SharedPreferences，读出时还原为原类型。
 * 使用前先调用 Hawk.init(context, name).build()。
 */
public final class Hawk {

    private static final String KEY_TYPE = "t";
    private static final String KEY_VALUE = "v";

    private static SharedPreferences preferences;

    private Hawk() {
    }

    public static Builder init(Context context, String name) {
        return new Builder(context, name);
    }

    /**
     * 保存值，null 等同于删除
     */
    public static <T> boolean put(String key, T value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (value == null) {
            return delete(key);
        }
        JSONObject object = new JSONObject();
        // Example: put("n", 5) stores an object with t = java.lang.Integer and v = 5.
        object.put(KEY_TYPE, value.getClass().getName());
        object.put(KEY_VALUE, value);
        // commit writes synchronously and returns whether the write succeeded, and put and delete
        // pass that result back.
        return preferences.edit().putString(key, object.toJSONString()).commit();
    }

    /**
     * 读取值，不存在时返回 null
     */
    public static <T> T get(String key) {
        return get(key, null);
    }

    /**
     * 读取值，不存在或无法还原时返回默认值
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        try {
            JSONObject object = JSON.parseObject(stored);
            // The recorded class must still be loadable; if it is missing, an exception is thrown
            // and get returns the default value.
            Class<?> type = Class.forName(object.getString(KEY_TYPE));
            Object value = object.getObject(KEY_VALUE, type);
            // The cast is unchecked, so a caller expecting a different type fails only where the
            // result is used.
            return value == null ? defaultValue : (T) value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean delete(String key) {
        return preferences.edit().remove(key).commit();
    }

    public static class Builder {

        private final Context context;
        private final String name;

        Builder(Context context, String name) {
            // Only the application context is kept, so the builder does not hold on to an
            // activity.
            this.context = context.getApplicationContext();
            this.name = name;
        }

        public void build() {
            preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

}
