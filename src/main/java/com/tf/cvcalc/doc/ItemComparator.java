/*
 * Orders format items so higher levels come first. Within equal levels, cell format items with a
 * higher formatIndex come first. Items of equal level where either is not a CellFormatItem compare
 * as 0.
 */
package com.tf.cvcalc.doc;

import java.util.Comparator;

/**
 * Compares format items by level, then by format index
 */
public final class ItemComparator implements Comparator{
    
    /**
     * Constructor
     */
    public ItemComparator() {
    }

	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public final int compare(Object o1, Object o2) {
		ItemBase left = (ItemBase)o1;
        ItemBase right = (ItemBase)o2;
        // Returning 1 when left has the lower level places it after right, giving descending level
        // order.
        if (left.level < right.level) {
			return 1;
		} else if (left.level > right.level) {
			return -1;
		} else {
			if ((left instanceof CellFormatItem) && (right instanceof CellFormatItem)){
				CellFormatItem item1 = (CellFormatItem)left;
				CellFormatItem item2 = (CellFormatItem)right;
				if (item1.formatIndex > item2.formatIndex)
					return -1;
				else if (item1.formatIndex < item2.formatIndex)
					return 1;
				else
					return 0;
            }
        }
        return 0;
	}

}
