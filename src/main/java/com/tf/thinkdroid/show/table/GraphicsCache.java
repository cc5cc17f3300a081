package com.tf.thinkdroid.show.table;

import com.tf.thinkdroid.show.graphics.TableLayout;

import java.util.HashMap;

/**
 * Keeps a few table layouts by key; cleared once it holds more than five.
 */
public final class GraphicsCache {
    
    
    private static HashMap<Long, TableLayout> cache = new HashMap<Long, TableLayout>();
    
    public static void put(long key, TableLayout tl) {
        // The cache is emptied only once it already holds more than five entries, so it can reach
        // seven entries before the next clear.
        if (cache.size() > 5)
            cache.clear();
        // A key that is already present replaces the old layout.
        cache.put(key, tl);
    }
    
    public static TableLayout get(long key) {
        return cache.get(key);
    }
}
