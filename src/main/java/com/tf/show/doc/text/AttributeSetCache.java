package com.tf.show.doc.text;

import com.tf.common.util.algo.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A cache of attribute set for reducing the burden of allocation.
 */
public final class AttributeSetCache {
    
    private static AttributeSetCache instance = new AttributeSetCache();
    
    /**
     * Shared by every caller and guarded by the singleton's monitor; the list grows with each
     * recycled set and is never trimmed.
     */
    private static List<MutableAttributeSet> pool = new ArrayList<MutableAttributeSet>(2);
    
    /**
     * Obtains an empty attribute set, reusing a pooled one if available.
     * 
     * @return an empty attribute set
     */
    public static SimpleAttributeSet obtain(){
        return instance.takePooled();
    }

    public static SimpleAttributeSet obtainCopyOf(AttributeSet2 copy) {
        return instance.takePooledCopyOf(copy);
    }
    
    /**
     * Takes a set out of the pool, or creates a new one if the pool is empty.
     * 
     * @return an attribute set
     */
    private SimpleAttributeSet takePooled() {
        synchronized (this) {
            int size = pool.size();
            if (size > 0) {
                // Takes the most recently recycled set, so the removal never shifts the list.
                return (SimpleAttributeSet) pool.remove(size - 1);
            }
        }
        // Created outside the lock, since a new set needs no shared state.
        return new CachedSimpleAttributeSet();
    }
    
    /**
     * Since a clone is created in cache and copyAttribute will be made, 
     * it has more load than the method of this class, the obtain method. 
     * 
     * @param copy the set to copy, may be null
     * @return an attribute set holding a copy of the given attributes
     */
    private SimpleAttributeSet takePooledCopyOf(AttributeSet2 copy) {
        SimpleAttributeSet newone;
        synchronized (this) {
            int size = pool.size();
            if (size > 0) {
                newone = (SimpleAttributeSet) pool.remove(size - 1);
                if(copy != null){
                    if(copy instanceof SimpleAttributeSet){
                        // The table is cloned rather than shared, so later edits to either set
                        // stay apart.
                        newone.level = ((SimpleAttributeSet) copy).level;
                        newone.hashtable = ((SimpleAttributeSet) copy).hashtable.clone();
                    } else {
                        // Despite its name, removeAttributes copies the level and every key of the
                        // source into this set.
                        newone.removeAttributes(copy);
                    }
                }
                return newone;
            }
        }
        newone = new CachedSimpleAttributeSet();
        if(copy != null){
            if(copy instanceof SimpleAttributeSet){
                newone.level = ((SimpleAttributeSet) copy).level;
                newone.hashtable = ((SimpleAttributeSet) copy).hashtable.clone();
            } else {
                newone.removeAttributes(copy);
            }
        }
        return newone;
    }
    
    /**
     * Clears a set that came from this cache and returns it to the pool.
     * 
     * @param set the set to recycle
     */
    public static void recycle(MutableAttributeSet set) {
        AttributeSetCache set2 = instance;
        // Only sets created by this cache are pooled; any other set is left alone, so callers may
        // recycle any set.
        if (!(set instanceof CachedSimpleAttributeSet)) {
            return;
        }
        synchronized (set2) {
            // Passing the set itself clears all attributes and resets the level to -1.
            set.setAttributes(set);
            // Sets the level to -1 again, so a pooled set always comes back empty.
            set.removeAttributeKey(-1);
            pool.add(set);
        }
    }
    
    
    private static class CachedSimpleAttributeSet extends SimpleAttributeSet {
        
        private CachedSimpleAttributeSet() {
            super();
        }
        
        
    }
}
