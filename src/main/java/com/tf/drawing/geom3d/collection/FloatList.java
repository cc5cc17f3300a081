package com.tf.drawing.geom3d.collection;

/**
 * A simple <code>float[]</code> wrapper. Also the position of the &quot;pointer&quot; is bound at the last element, so
 * get() cannot be used to access previous unassigned floats.
 */
public final class FloatList {

    /**
     * Instance of <code>float[]</code> that's being wrapped.
     */
    private float[] data;

    /**
     * Starts from 0, increases every time an <code>add()</code> is called.
     */
    public int size;

    /**
     * Maximum index allowed, doubles whenever it is growing.
     */
    private int capacity;

    /**
     * Constructor.
     *
     * @param newCapacity maximum index.
     */
    public FloatList(int newCapacity) {

        this.capacity = newCapacity;

        this.data = new float[newCapacity];
    }

    /**
     * Constructor.
     */
    public FloatList() {
        this(4);
    }

    /**
     * Adds an element into this list. The capacity automatically grows if necessary.
     *
     * @param newDatum newDatum.
     */
    public final void add(float newDatum) {

        // If the size is big enough, get a new array, copy the contents of the current one and assign it.
        if (this.size >= this.capacity) {

            // Growth from size 4 gives (4 + 1) * 2 = 10, then 22; a list built with capacity 0
            // grows to 2 on the first add.
            int newCapacity = (this.size + 1) * 2;

            float[] newData = new float[newCapacity];

            float[] oldData = this.data;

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
    public final float get(int index) {

        // An index at or past size never reads an unassigned slot; Float.MIN_VALUE is
        // the smallest positive float, not a negative value, so callers cannot tell it from real
        // tiny data.
        if (index >= this.size) {
            return java.lang.Float.MIN_VALUE;
        }
        else {
            return this.data[index];
        }
    }

    /**
     * Assigns a value at a specified index with a new value.
     *
     * @param index of element to be assigned.
     * @param newDatum new value of element.
     */
    public final void set(int index, float newDatum) {

        // Unlike get(), which returns a sentinel, set() throws for index == size, so it can only
        // overwrite elements already added.
        if (index >= this.size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + this.size);
        }
        else {
            this.data[index] = newDatum;
        }
    }
}
