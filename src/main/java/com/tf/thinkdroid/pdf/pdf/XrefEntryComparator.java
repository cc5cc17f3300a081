package com.tf.thinkdroid.pdf.pdf;

import java.util.Comparator;

/**
 * Orders xref entries by ascending file offset.
 */
public final class XrefEntryComparator implements Comparator {
    final ObjWriter writer;

    protected XrefEntryComparator(ObjWriter owt) {
        writer = owt;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // Subtraction yields the ordering sign; offsets are file positions.
        return ((XrefEntry) o1).offset - ((XrefEntry) o2).offset;
    }
}
