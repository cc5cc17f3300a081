package com.tf.drawing.geom3d.collection;

/**
 * A simple <code>int[]</code> wrapper. Also the position of the &quot;pointer&quot; is bound at the last element, so
 * get() cannot be used to access previous unassigned ints.
 */
public final class IntList {

    /**
     * Instance of <code>int[]</code> that's being wrapped.
     */
    private int[] data;

    /**
     * Starts from 0, increases every time an <code>add()</code> is called.
     */
    public int size;

    /**
     * Maximum index allowed, doubles whenever it is growing.
     */
    private int capacity = 4;

    /**
     * Constructor.
     *
     * @param newCapacity maximum index.
     */
    private IntList(int newCapacity) {

        this.capacity = newCapacity;

        this.data = new int[newCapacity];
    }

    /**
     * Constructor.
     */
    public IntList() {
        this(4);
    }

    /**
     * Adds an element into this list. The capacity automatically grows if necessary.
     *
     * @param newDatum newDatum.
     */
    public final void add(int newDatum) {

        // If the size is big enough, get a new array, copy the contents of the current one and assign it.
        if (this.size >= this.capacity) {

            // Growth from size 4 gives (4 + 1) * 2 = 10, then 22, then 46.
            int newCapacity = (this.size + 1) * 2;

            int[] newData = new int[newCapacity];

            int[] oldData = this.data;

            // Copy.
            int i = 0;

            // Copies the whole old array, not just size elements, since size equals capacity at
            // this point.
            for (int n = oldData.length; i < n; i++) {
                newData[i] = oldData[i];
            }

            this.data = newData;

            this.capacity = newCapacity;
        }

        // Add new datum.
        this.data[this.size++] = newDatum;
    }

    /**
     * Gets an element at a specified index.
     *
     * @param index of element to be returned.
     * @return element at a specified index.
     */
    public final int get(int index) {

        // Indices at or above size return Short.MIN_VALUE (-32768) as a sentinel.
        if (index >= this.size) {
            return java.lang.Short.MIN_VALUE;
        }
        else {
            return this.data[index];
        }
    }
}
