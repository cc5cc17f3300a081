package com.tf.drawing.geom3d.collection;

/**
 * A simple <code>byte[]</code> wrapper. Also the position of the &quot;pointer&quot; is bound at the last element, so
 * get() cannot be used to access previous unassigned bytes.
 */
public final class ByteList {

    /**
     * Instance of <code>byte[]</code> that's being wrapped.
     */
    private byte[] data;

    /**
     * Starts from 0, increases every time an <code>add()</code> is called.
     */
    private int size;

    /**
     * Maximum index allowed, doubles whenever it is growing.
     */
    private int capacity;

    /**
     * Constructor.
     *
     * @param newCapacity maximum index.
     */
    public ByteList(int newCapacity) {

        this.capacity = newCapacity;

        this.data = new byte[newCapacity];
    }

    /**
     * Constructor.
     */
    public ByteList() {
        this(4);
    }

    /**
     * Adds an element into this list. The capacity automatically grows if necessary.
     *
     * @param newDatum newDatum.
     */
    public final void add(byte newDatum) {

        // If the size is big enough, get a new array, copy the contents of the current one and assign it.
        if (this.size >= this.capacity) {

            // Growth from size 4 gives (4 + 1) * 2 = 10, then 22; a list built with capacity 0
            // grows to 2 on the first add.
            int newCapacity = (this.size + 1) * 2;

            byte[] newData = new byte[newCapacity];

            byte[] oldData = this.data;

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
    public final byte get(int index) {

        // Indices at or above size give the MIN_VALUE sentinel, so slots that were never assigned
        // are not read.
        if (index >= this.size) {
            return java.lang.Byte.MIN_VALUE;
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
    public final void set(int index, byte newDatum) {

        // Like get(), set() rejects index == size, so it can only overwrite elements already
        // added.
        if (index >= this.size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + this.size);
        }
        else {
            this.data[index] = newDatum;
        }
    }
}
