/*
 * Chains put calls into a HashMap created on the first put; build returns null if put was never
 * called.
 */
package com.galrafen.you.libs.utils;

import java.util.HashMap;

/**
 * 模仿建造者模式，简化Map的写法
 */
public class MapBuilder<K, V> {
    private HashMap<K, V> map;

    public MapBuilder put(K k, V v) {
        if (map == null) map = new HashMap<>();
        map.put(k, v);
        return this;
    }

    public HashMap<K, V> build() {
        return map;
    }
}
