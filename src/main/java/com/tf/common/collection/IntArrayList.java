package com.tf.common.collection;

/**
 * List of primitive ints, avoiding the boxing of ArrayList<Integer>.
 */

public final class IntArrayList {
    /**
     * Public, so callers may read it directly. Only indices below size hold live values.
     */
    public int[] elements;
    public int    size  = 0;

    /**
     * @param initialCapacity the initial capacity of this list
     *
     * @throws  NegativeArraySizeException if the capacity is negative
     */
    public IntArrayList(final int initialCapacity) {
        elements = new int[initialCapacity];
    }

    /**
     * Grows the backing array so that it holds at least minCapacity elements.
     */
    public final void ensureCapacity(final int minCapacity) {
        if (minCapacity > elements.length) {
            // Doubles the capacity, or grows to minCapacity if that is larger. Length 4 needing 5
            // becomes 8. A zero-length array jumps straight to minCapacity.
            final int newCapacity = Math.max(elements.length << 1, minCapacity);
            final int[] newElements = new int[newCapacity]; // alloc new array with required # element

            // copy old element to new element list
            System.arraycopy(elements, 0, newElements, 0, elements.length);

            elements = newElements;
        }
    }

    public final void add(final int e) {
        ensureCapacity(size + 1);
        elements[size++] = e;
    }
    
    public final int get(final int index) {
        // Checks against size rather than the array length, so spare capacity is not readable.
        if (index >= size || index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        
        return this.elements[index];
    }
    
    public final String toString() {
        final StringBuilder sb = new StringBuilder("[");

        for (int i=0; i<size; i++) {
            sb.append(elements[i]);
            // An empty list prints "[" with no closing bracket.
            sb.append((i == size - 1)  ? ']' : ',');
        }
        return "IntArrayList{" + sb + "}";
    }
}
