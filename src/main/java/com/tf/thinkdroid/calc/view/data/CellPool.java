/*
 * Grows an array of layout items on demand and reuses them across layouts, so a layout allocates
 * only when more slots are needed; newItem sets the item type.
 */
package com.tf.thinkdroid.calc.view.data;

/**
 * A reusable list of laid out rows (CellPoolItem): items are kept between layouts and only count
 * of them are in use.
 */
public class CellPool {
    public Object[] items = new Object[0];
    public int count;

    protected Object newItem() {
        return new CellPoolItem();
    }

    /** the item at i, made (and the array grown) when needed */
    public final Object obtain(int i) {
        if (i >= items.length) {
            // Grows to at least i + 1, otherwise to twice the size plus 8: from 0 to 8, then from
            // 8 to 24.
            Object[] grown = new Object[Math.max(i + 1, items.length * 2 + 8)];
            System.arraycopy(items, 0, grown, 0, items.length);
            items = grown;
        }
        if (items[i] == null) {
            items[i] = newItem();
        }
        return items[i];
    }

    public final Object first() {
        return obtain(0);
    }

    public final Object last() {
        // With count 0, it returns slot 0, made if needed, rather than failing.
        return obtain(count > 0 ? count - 1 : 0);
    }

    public final int count() {
        return count;
    }
}
