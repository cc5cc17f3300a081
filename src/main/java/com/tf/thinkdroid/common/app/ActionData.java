package com.tf.thinkdroid.common.app;

import java.util.HashMap;

/**
 *  A class which gives additional information for the invoked action
 */
public final class ActionData {

    /**
     * Keys are the EXTRA_* strings; a null value counts as present for hasKey but is
     * indistinguishable from a missing key for get.
     */
    private HashMap<String, Object> values;

    /**
     * Creates a new instance
     */
    public ActionData() {
        values = new HashMap<String, Object>();
    }

    /**
     * Creates a new instance holding one value
     */
    public ActionData(String key, Object value) {
        this();
        values.put(key, value);
    }

    /**
     * Creates a new instance
     * 
     * @param initialCapacity
     *        The initial capacity
     */
    public ActionData(int initialCapacity) {
        values = new HashMap<String, Object>(initialCapacity);
    }

    /**
     * Puts a data
     * 
     * @param key
     *        The key
     * @param value
     *        The value
     * @return The previous value of the key or null if it does not have
     */
    public Object put(String key, Object value) {
        // Returns the replaced value, so an earlier entry for the key is overwritten.
        return values.put(key, value);
    }

    /**
     * Gets the value for the specified key
     * 
     * @param key
     *        The key
     * @return The value. Null if the key is not exist
     */
    public Object get(String key) {
        return values.get(key);
    }

    /**
     * Checks if it has the specified key
     * 
     * @param key
     *        The key
     * @return true if it has
     */
    public boolean hasKey(String key) {
        // Distinguishes a key stored with a null value from a missing key.
        return values.containsKey(key);
    }
}
