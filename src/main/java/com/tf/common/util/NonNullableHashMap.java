/*
 * put fails with a NullPointerException that says which argument was null, before the map is
 * changed.
 */
package com.tf.common.util;

import java.util.HashMap;

/**
 * A HashMap that refuses null keys and values.
 */
public class NonNullableHashMap<K, V> extends HashMap<K, V> {

    @Override
    public V put(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException(key == null ? "null key" : "null value for " + key);
        }
        return super.put(key, value);
    }
}
