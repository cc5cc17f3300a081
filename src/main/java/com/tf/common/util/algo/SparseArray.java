/*
 * Maps int keys to values in two parallel arrays kept sorted by key, so every lookup, put and
 * removal starts with a binary search over the first mSize keys. The index that search returns is
 * shared with the slot API: a hit is the entry's slot, and a miss is the bitwise complement of the
 * slot where the key would go, which put turns back into an insert position. Slots 0..mSize-1 are
 * live and slots past mSize are spare capacity. keyAt, valueAt and setValueAt take slot indices in
 * ascending key order.
 */
package com.tf.common.util.algo;

/**
 * Map of int keys to objects kept in two sorted arrays, searched by binary search (as
 * android.util.SparseArray).
 */
public class SparseArray<E> implements Cloneable {
    /** Android SparseArray's field names, read by some callers; removal compacts at once, so mGarbage stays false. */
    public int[] mKeys;
    /**
     * Parallel to mKeys: mValues[i] belongs to mKeys[i] for every i below mSize.
     */
    public Object[] mValues;
    /**
     * Count of live entries and the search length, so keys at or past it are never read.
     */
    public int mSize;
    public boolean mGarbage;

    public SparseArray() {
        this(10);
    }

    public SparseArray(int initialCapacity) {
        if (initialCapacity < 1) {
            initialCapacity = 1;
        }
        mKeys = new int[initialCapacity];
        mValues = new Object[initialCapacity];
        mSize = 0;
    }

    /** Binary search in array[start .. start+length); ~insertion point (relative to 0) if absent. */
    public static int binarySearch(int[] array, int start, int length, int key) {
        int lo = start;
        int hi = start + length - 1;
        while (lo <= hi) {
            // The unsigned shift halves the sum without turning negative even if lo + hi overflows
            // int.
            int mid = (lo + hi) >>> 1;
            if (array[mid] < key) {
                lo = mid + 1;
            } else if (array[mid] > key) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // On a miss, lo is the absolute slot where key would go. It is complemented so the result
        // is negative even for slot 0 (~0 is -1). E.g. keys {3,7} from start 0 with key 5 end with
        // lo 1 and return -2.
        return ~lo;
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
        // Example: keys [2,5,9], length 3, key 6. mid 1 (5 < 6) gives lo 2, then mid 2 (9 > 6)
        // gives hi 1, so the result is ~2 = -3.
        return ~lo;
    }

    public E get(int key) {
        return get(key, null);
    }

    @SuppressWarnings("unchecked")
    public E get(int key, E valueIfKeyNotFound) {
        int i = binarySearch(mKeys, mSize, key);
        // A negative index means the key is absent, so the fallback is returned. A stored null
        // also comes back as null, so get(key) cannot tell it from a missing key.
        return i < 0 ? valueIfKeyNotFound : (E) mValues[i];
    }

    public void put(int key, E value) {
        int i = binarySearch(mKeys, mSize, key);
        if (i >= 0) {
            // The key exists, so its value is replaced in place and the size is unchanged.
            mValues[i] = value;
            return;
        }
        // Recovers the insertion slot from the complemented miss.
        i = ~i;
        if (mSize >= mKeys.length) {
            // Full arrays double, with at least 4 slots: a capacity-1 map grows to 4, then to 8.
            int n = Math.max(mSize * 2, 4);
            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];
            System.arraycopy(mKeys, 0, nkeys, 0, mSize);
            System.arraycopy(mValues, 0, nvalues, 0, mSize);
            mKeys = nkeys;
            mValues = nvalues;
        }
        // Shifts the tail one slot right to open slot i. The count mSize - i is 0 when the key
        // goes at the end.
        System.arraycopy(mKeys, i, mKeys, i + 1, mSize - i);
        System.arraycopy(mValues, i, mValues, i + 1, mSize - i);
        mKeys[i] = key;
        mValues[i] = value;
        mSize++;
    }

    public void remove(int key) {
        int i = binarySearch(mKeys, mSize, key);
        if (i >= 0) {
            removeAt(i);
        }
    }

    public void delete(int key) {
        remove(key);
    }

    public void removeAt(int index) {
        // Shifts the entries after index one slot left over it. index must lie in 0..mSize-1.
        System.arraycopy(mKeys, index + 1, mKeys, index, mSize - index - 1);
        System.arraycopy(mValues, index + 1, mValues, index, mSize - index - 1);
        mSize--;
        // Nulls the freed value slot so it keeps no reference. The stale key past mSize is never
        // searched.
        mValues[mSize] = null;
    }

    public int size() {
        return mSize;
    }

    public int keyAt(int index) {
        // index is a slot in ascending key order, not a key.
        return mKeys[index];
    }

    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        return (E) mValues[index];
    }

    public void setValueAt(int index, E value) {
        mValues[index] = value;
    }

    public int indexOfKey(int key) {
        return binarySearch(mKeys, mSize, key);
    }

    public void clear() {
        // Only values are nulled. Keys past mSize are ignored by every search, and the capacity is
        // kept.
        for (int i = 0; i < mSize; i++) {
            mValues[i] = null;
        }
        mSize = 0;
    }

    /** Trims the arrays to the entries held. */
    public void gc() {
        // Keeps at least one slot, the same minimum as the constructor. The arrays are replaced
        // only when they would shrink.
        int n = Math.max(mSize, 1);
        if (n < mKeys.length) {
            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];
            System.arraycopy(mKeys, 0, nkeys, 0, mSize);
            System.arraycopy(mValues, 0, nvalues, 0, mSize);
            mKeys = nkeys;
            mValues = nvalues;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public SparseArray<E> clone() {
        try {
            SparseArray<E> copy = (SparseArray<E>) super.clone();
            // super.clone copies only the array references, so both arrays are cloned to keep the
            // two maps from sharing storage. The value objects themselves are shared.
            copy.mKeys = mKeys.clone();
            copy.mValues = mValues.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
