package com.tf.common.util.algo;

/**
 * Map of int keys to objects kept in two sorted arrays, searched by binary search (as
 * android.util.SparseArray). The one-letter members are the older names of the same operations.
 */
public class SparseArray<E> implements Cloneable {
    private int[] keys;
    private Object[] values;
    private int size;

    public SparseArray() {
        this(10);
    }

    public SparseArray(int initialCapacity) {
        if (initialCapacity < 1) {
            initialCapacity = 1;
        }
        keys = new int[initialCapacity];
        values = new Object[initialCapacity];
        size = 0;
    }

    /** Binary search for key in the first length entries of array; ~insertion point if absent. */
    public static int binarySearch(int[] array, int length, int key) {
        int lo = 0;
        int hi = length - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int v = array[mid];
            if (v < key) {
                lo = mid + 1;
            } else if (v > key) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }

    public E get(int key) {
        return get(key, null);
    }

    @SuppressWarnings("unchecked")
    public E get(int key, E valueIfKeyNotFound) {
        int i = binarySearch(keys, size, key);
        return i < 0 ? valueIfKeyNotFound : (E) values[i];
    }

    public void put(int key, E value) {
        int i = binarySearch(keys, size, key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        i = ~i;
        if (size >= keys.length) {
            int n = Math.max(size * 2, 4);
            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];
            System.arraycopy(keys, 0, nkeys, 0, size);
            System.arraycopy(values, 0, nvalues, 0, size);
            keys = nkeys;
            values = nvalues;
        }
        System.arraycopy(keys, i, keys, i + 1, size - i);
        System.arraycopy(values, i, values, i + 1, size - i);
        keys[i] = key;
        values[i] = value;
        size++;
    }

    public void remove(int key) {
        int i = binarySearch(keys, size, key);
        if (i >= 0) {
            removeAt(i);
        }
    }

    public void delete(int key) {
        remove(key);
    }

    public void removeAt(int index) {
        System.arraycopy(keys, index + 1, keys, index, size - index - 1);
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
        values[size] = null;
    }

    public int size() {
        return size;
    }

    public int keyAt(int index) {
        return keys[index];
    }

    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        return (E) values[index];
    }

    public void setValueAt(int index, E value) {
        values[index] = value;
    }

    public int indexOfKey(int key) {
        return binarySearch(keys, size, key);
    }

    public void clear() {
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        size = 0;
    }

    /** Trims the arrays to the entries held. */
    public void gc() {
        int n = Math.max(size, 1);
        if (n < keys.length) {
            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];
            System.arraycopy(keys, 0, nkeys, 0, size);
            System.arraycopy(values, 0, nvalues, 0, size);
            keys = nkeys;
            values = nvalues;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public SparseArray<E> clone() {
        try {
            SparseArray<E> copy = (SparseArray<E>) super.clone();
            copy.keys = keys.clone();
            copy.values = values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    // older names
    public E a(int key) {
        return get(key);
    }

    public void a(int key, E value) {
        put(key, value);
    }

    public int b() {
        return size();
    }

    public void b(int key) {
        remove(key);
    }

    public int c(int index) {
        return keyAt(index);
    }

    public void c() {
        clear();
    }
}
