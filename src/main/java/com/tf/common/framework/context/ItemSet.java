package com.tf.common.framework.context;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * ItemSet has information of ContextItems. User can add ContextItem in this ItemSet.
 * The ItemSet can be obtained in DocumentContext.
 * 
 */
public class ItemSet {
    /**
     * A hash set: items that are equal by equals are stored once.
     */
    private Set<ContextItem> items = new HashSet<ContextItem>();
    
    /**
     * Returns whether this itemSet is empty or not.
     * @return true if this itemSet has at least one element
     */
    public final boolean hasItems() {
        return !items.isEmpty();
    }
    
    /**
     * Returns whether this itemSet includes the specifed contextItem.
     * @param item
     * @return true if this itemSet includes contextItem.
     */
    public final boolean contains(ContextItem item) {
        // Checks object identity, not equals, so an equal but separate item is not found.
        final Iterator<ContextItem> iter = iterator();
        while(iter.hasNext()) {
            ContextItem item2 = iter.next();
            if(item2 == item) {
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * Returns an iterator over the elements in this set.
     * @return iterator of this itemSet
     */
    public final Iterator<ContextItem> iterator() {
        return items.iterator();
    }
    
    /**
     * @param item
     */
    public final void setFlag(ContextItem item) {
        add(item);
    }

    public final void add(ContextItem item) {
        items.add(item);
    }
}
