package com.tf.drawing.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Identity map using {@link Integer} keys.
 */
public class IntegerIdentityMap<V> extends IdentityMap {
    
    /**
     * the serial version id
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * the last used id in this map.
     */
    private int lastID = 1;

    /**
     * {@inheritDoc}
     */
    @Override
    public Object put(Object key, Object value) {
        // Every put goes through putWithId so lastID keeps up; a non-Integer key throws
        // ClassCastException.
        return putWithId((Integer)key, (V)value);
    }
    
    /**
     * @see IdentityMap#IdentityMap()
     */
    public IntegerIdentityMap() {
        super();
    }
    
    /**
     * @see IdentityMap#IdentityMap(boolean, boolean)
     */
    public IntegerIdentityMap(boolean allowOverrides, boolean allowDuplicates) {
        // The allowOverrides argument is ignored: this map always rejects reusing a key.
        super(false, allowDuplicates);
    }
    
    /**
     * Like {@link java.util.Map#put(Object, Object)} but uses
     * {@link Integer} keys.
     */
    public final V putWithId(Integer id, V value) {
        V old = (V)super.put(id, value);
        // lastID never goes down on put, so the next free-ID search starts at or above the largest
        // explicit ID.
        lastID = Math.max(lastID, id);
        return old; 
    }

    /**
     * Adds the given value by choosing a new ID.
     */
    public final Integer addValue(V value) {
        // Without duplicates, adding an existing value returns its current ID instead of throwing.
        if (!allowDuplicates) {
            Integer oldId = (Integer) getKey(value);
            if (oldId != null)
                return oldId;
        }
        
        int id = lastID;
        // The search runs upward from lastID and wraps to MIN_VALUE only if everything up to
        // MAX_VALUE is used.
        Integer newId = findFreeId(id, Integer.MAX_VALUE);
        if (newId == null) {
            newId = findFreeId(Integer.MIN_VALUE, id);
        }
        
        if (newId == null)
            throw new IllegalStateException("The map is full.");
        
        putWithId(newId, value);
        lastID = newId;
        return newId;
    }
    
    /**
     * Gets the first available ID which is not exists in the map.
     */
    private final Integer findFreeId(int min, int max) {
        // When max is Integer.MAX_VALUE, i += 1 overflows to MIN_VALUE and the loop never ends; it
        // only stops by finding a free ID.
        for (int i = min; i <= max; i += 1) {
            if (!containsKey(i)) {
                return Integer.valueOf(i);
            }
        }
        
        return null;
    }
    
    /**
     * Returns a sorted id list.
     */
    public final List<Integer> getSortedIds() {
        Set<Integer> idSet = keySet();
        List<Integer> ids = new ArrayList(idSet);
        Collections.sort(ids);
        return ids;
    }
}
