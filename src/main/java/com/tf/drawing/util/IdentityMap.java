package com.tf.drawing.util;

import java.util.HashMap;
import java.util.Iterator;

/**
 * <tt>IdentityMap</tt> is a HashMap which rejects null keys and values. According to
 * configuration, overriding for equality key and duplicate value can be supported.
 * 
 */
public class IdentityMap<K, V> extends HashMap<K, V> {

    private static final long serialVersionUID = 1L;

    /**
     * Flag to supports override.
     */
    private final boolean allowOverrides;

    /**
     * Flag to support duplicate entry.
     */
    final boolean allowDuplicates;

    /**
     * Constructs an empty IdentityMap.
     */
    public IdentityMap() {
        super();
        allowOverrides = true;
        allowDuplicates = true;
    }

    /**
     * Constructs an empty IdentityMap.
     * 
     * @param allowOverrides
     *        Flag to supports override
     * @param allowDuplicates
     *        Flag to support duplicate values
     */
    public IdentityMap(boolean allowOverrides, boolean allowDuplicates) {
        super();
        this.allowOverrides = allowOverrides;
        this.allowDuplicates = allowDuplicates;
    }

    /**
     * Associates the specified value with the specified key in this map.
     * 
     * @param key
     *        key with which the specified value is to be associated.
     * @param value
     *        value to be associated with the specified key.
     * @throws NullPointerException
     *         not support null key and value.
     * @throws IllegalArgumentException
     *         if it has already same key and value and it's not allowed to override the value.
     */
    @Override
    public V put(K key, V value) {
        // Null keys and values are always rejected, even if both flags allow overrides and
        // duplicates.
        if (key == null || value == null)
            throw new NullPointerException();

        // The override check runs first, so a reused key is reported even if its value is also a
        // duplicate.
        if (!allowOverrides && containsKey(key))
            throw new IllegalArgumentException("The key '" + key +
                    "' is already associated with the value '" + get(key) + "'.");
        // containsValue and getKey scan every entry, so puts are linear when duplicates are
        // disallowed.
        if (!allowDuplicates && containsValue(value))
            throw new IllegalArgumentException("The value '" + value +
                    "' is already associated with the key '" + getKey(value) + "'.");

        return super.put(key, value);
    }

    /**
     * Returns the first key mapped to the given value. This method is based on the iterator.
     * The comparison is done using <b>value</b>'s
     * {@link #equals(Object)} method.
     * 
     * @param value
     *        identity of the key to return.
     * @return The key, if this map contains a mapping to the value, or {@code null}.
     * @throws NullPointerException
     *         not support null value.
     * @see #containsKey(Object)
     */
    @SuppressWarnings("unchecked")
    public final K getKey(V value) {
        if (value == null)
            throw new NullPointerException();

        // With several keys holding equal values, which one comes first depends on HashMap
        // iteration order.
        for (Iterator<K> i = keySet().iterator(); i.hasNext();) {
            K k = i.next();
            if (value.equals(get(k)))
                return k;
        }

        return null;
    }

}
