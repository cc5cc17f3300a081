/*
 * Growable pair of parallel arrays that holds one element's attributes at a time and is emptied
 * between elements.
 */
package com.tf.show.filter.xml.im.saxparser;

/**
 * The attributes of the element the tokenizer is reading, as parallel name/value arrays that are
 * reused from element to element (clear() only resets the count).
 */
final class AttributeList {
    String[] names = new String[8];
    String[] values = new String[8];
    int count;

    void add(String name, String value) {
        // When full, both arrays double together and keep their entries, e.g. 8 slots become 16
        // when the ninth attribute arrives.
        if (count == names.length) {
            String[] n = new String[count * 2];
            String[] v = new String[count * 2];
            System.arraycopy(names, 0, n, 0, count);
            System.arraycopy(values, 0, v, 0, count);
            names = n;
            values = v;
        }
        names[count] = name;
        values[count] = value;
        count++;
    }

    void clear() {
        // Old strings stay in the arrays until overwritten, but getValue scans only the first
        // count entries, so they are never returned.
        count = 0;
    }

    /** The value of the named attribute, or null. */
    String getValue(String name) {
        for (int i = 0; i < count; i++) {
            // A linear scan in insertion order, so if a name was added twice the first value is
            // returned.
            if (names[i].equals(name)) {
                return values[i];
            }
        }
        return null;
    }
}
