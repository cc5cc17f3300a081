package com.tf.spreadsheet.doc.util;

/**
 * Table of objects, accessible by index.
 */
public class IndexedObjectTable {
    /**
     * Objects are stored here.
     */
    protected Object[] items = null;

    /**
     * Holds 1 for each slot written by setAt or put; nothing shown here reads it.
     */
    protected int[] flags = null;

    /**
     * Contains the number of items in this table.
     */
    protected int size = 0;

    /**
     * Empty slots above this index may be reused.
     */
    protected int freeLimit = -1;

    public IndexedObjectTable() {
        initialize(new Object[0], new int[0], 0);
    }

    /**
     * Adds an object to the table.
     * 
     * @param object
     *            Object to be insert.
     * @return The index this object resides.
     */
    public final short add(Object object) {
        if (this.size == items.length) {
            this.grow(8);
        }
        setAt(size, object);
        ++this.size;
        // The index is narrowed to short, so past 32767 entries the returned index wraps to a
        // negative value.
        return (short)(this.size - 1);
    }

    /**
     * Sets an object at the passed index.
     * 
     * @param index
     *            The location to alter the object.
     * @param object
     *            The object to be inserted.
     */
    public void setAt(int index, Object object) {
        items[index] = object;
        flags[index] = 1;
    }

    /**
     * Grows the internal table by eight entries; the passed count is not used.
     * 
     * @param count
     *            Size to grow.
     */

    public void grow(int count) {
        // Always grows by eight slots from size, not from the array length, whatever count is.
        Object[] new_items = new Object[this.size + 8];
        int[] new_flags = new int[this.size + 8];
        System.arraycopy(this.items, 0, new_items, 0, this.size);
        System.arraycopy(this.flags, 0, new_flags, 0, this.size);
        this.items = new_items;
        this.flags = new_flags;
    }

    /**
     * Transfers the passed table into this table.<br>
     * The indexes matches after this method.
     * 
     * @param os
     *            Table to transfer.
     */
    protected final void copyInto(Object[] os) {
        // Copies into the current array without growing it; os must fit within items.
        System.arraycopy(os, 0, this.items, 0, os.length);
    }

    /**
     * Gets a matching object's index, or inserts if there is no object:
     * 
     * @param object
     *            Object to search.
     * @return Its index or new one.
     */
    public final short getOrAdd(Object object) {
        int freeIdx = -1;
        for (short i = 0; i < this.size; ++i) {
            // Null slots above freeLimit count as free; the first one found is reused only when no
            // equal object exists.
            if (items[i] == null && i > this.freeLimit) { // Free.
                if (freeIdx == -1)
                    freeIdx = i;
                continue; // Not compare.
            }

            // Matching uses equals, so object must not be null.
            if (object.equals(items[i])) {
                return i;
            }
        }

        if (freeIdx == -1) {
            return add(object);
        } else {
            setAt(freeIdx, object);
            return (short)(freeIdx);
        }
    }

    /**
     * Returns an item at the passed index.
     */
    public final Object get(int index) {
        return this.items[index];
    }

    /**
     * Returns the table size.
     */
    public final short size() {
        return (short)this.size;
    }

    /**
     * Returns the table array.
     */
    public final Object[] getItems() {
        return items;
    }

    /**
     * Initialize the table with the passed capacity.
     */
    public void allocate(int length) {
        // Every slot counts as used: size equals length, so add grows the table at once.
        this.items = new Object[length];
        this.flags = new int[length];
        this.size = length;
    }

    /**
     * Puts the passed object into table with specified index.
     * 
     * @param index
     *            The index of object.
     * @param object
     *            Object to insert.
     */
    public void put(int index, Object object) {
        items[index] = object;
        flags[index] = 1;
    }

    /**
     * Initializes the internal state with passed values.
     */
    public void initialize(Object[] items, int[] flags, int size) {
        this.items = items;
        this.flags = flags;
        this.size = size;
    }

    protected final void initPadded(Object[] items, int[] flags, int _free, int _free_limit) {
        // The table has 61 used slots and 7 free ones; freeLimit at 67 means no slot counts as
        // free in getOrAdd.
        final int FREE_COUNT = 7;
        final int USED_COUNT = 61;
        final int TOTAL_COUNT = FREE_COUNT + USED_COUNT; // 68
        if (items.length != TOTAL_COUNT) {
            Object[] new_items = new Object[TOTAL_COUNT];
            System.arraycopy(items, 0, new_items, 0, items.length);
            items = new_items;
        }
        if (flags.length != TOTAL_COUNT) {
            int[] new_flags = new int[TOTAL_COUNT];
            System.arraycopy(flags, 0, new_flags, 0, flags.length);
            flags = new_flags;
        }
        // Input longer than 68 would make the copies above throw.
        initialize(items, flags, 61);
        this.freeLimit = TOTAL_COUNT - 1;
    }
}
