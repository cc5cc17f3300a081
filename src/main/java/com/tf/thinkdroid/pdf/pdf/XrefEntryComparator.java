package com.tf.thinkdroid.pdf.pdf;

import java.util.Comparator;

/**
 * Orders xref entries by ascending object number.
 */
public final class XrefEntryComparator implements Comparator {
    final Object writer;

    protected XrefEntryComparator(Object owt) {
        writer = owt;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // Subtraction yields the ordering sign.
        return ((XrefEntry) o1).objectNumber - ((XrefEntry) o2).objectNumber;
    }
}
