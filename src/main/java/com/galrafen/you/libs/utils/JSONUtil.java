/*
 * Builds IJson model objects and lists from fastjson objects, creating each instance through its
 * no-argument constructor and calling its parse method. The keyed overloads look up a field first
 * and return null when the key is absent. getList returns null for a null or empty array, while
 * getListNoNull returns an empty list instead.
 */
package com.galrafen.you.libs.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class JSONUtil {
    /**
     * 获取对象
     */
    public static <T extends IJson> T getObject(JSONObject object, String name, Class<T> clazz) {
        // A key that is present with a null or empty object value also yields null, through the
        // overload below.
        if (object.containsKey(name)) {
            return getObject(object.getJSONObject(name), clazz);
        } else {
            return null;
        }
    }

    /**
     * 获取对象
     */
    public static <T extends IJson> T getObject(JSONObject object, Class<T> clazz) {
        T data = null;
        // Null or empty objects give null without creating an instance.
        if (object != null && !object.isEmpty()) {
            try {
                // newInstance needs an accessible no-argument constructor; reflection failures are
                // rethrown unchecked as IllegalStateException.
                data = clazz.newInstance();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InstantiationException e) {
                throw new IllegalStateException(e);
            }
            data.parse(object);
        }
        return data;
    }

    /**
     * 获取列表
     */
    public static <T extends IJson> List<T> getList(JSONObject object, String name, Class<T> clazz) {
        if (object.containsKey(name)) {
            return getList(object.getJSONArray(name), clazz);
        } else {
            return null;
        }
    }

    /**
     * 获取列表
     */
    public static <T extends IJson> List<T> getList(JSONArray array, Class<T> clazz) {
        List<T> lists = null;
        if (array != null) {
            if (array.size() > 0) {
                lists = new ArrayList<T>();
                // One new instance per element, parsed from the element at the same index, so list
                // order matches the array.
                for (int i = 0; i < array.size(); i++) {
                    T data = null;
                    try {
                        data = clazz.newInstance();
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InstantiationException e) {
                        throw new IllegalStateException(e);
                    }
                    data.parse(array.getJSONObject(i));
                    lists.add(data);
                }
            }
        }
        return lists;
    }

    /**
     * 获取列表（不为NULL）
     */
    public static <T extends IJson> List<T> getListNoNull(JSONArray array, Class<T> clazz) {
        List<T> lists;
        if (array != null && array.size() > 0) {
            lists = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                T data = null;
                try {
                    data = clazz.newInstance();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InstantiationException e) {
                    throw new IllegalStateException(e);
                }
                data.parse(array.getJSONObject(i));
                lists.add(data);
            }
        } else {
            // Null or empty input yields a new mutable empty list, so callers can iterate or add
            // without a null check.
            lists = new ArrayList<>();
        }
        return lists;
    }
}
