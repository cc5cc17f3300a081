/*
 * One charset choice pairing a Java charset name with its display name; sorting and toString both
 * use the display name, so the spinner shows and orders entries by that text.
 */
package com.tf.thinkdroid.common.widget;

final class EncodingItem implements Comparable {
    public String charsetName;
    public String displayName;

    private EncodingItem() {
    }

    EncodingItem(byte unused) {
        this();
    }

    @Override
    public final int compareTo(final Object o) {
       return displayName.compareTo(((EncodingItem) o).displayName);
    }

    @Override
    public final String toString() {
        return displayName;
    }
}
