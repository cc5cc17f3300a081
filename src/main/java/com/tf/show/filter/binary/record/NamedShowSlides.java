/*
 * Keeps slide ids in an Integer array, so the array and each of its elements may be null until
 * filled.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The slide ids of a named (custom) show (record type 1042).
 */
public class NamedShowSlides extends MAtom {

    public Integer[] slideIDs;

    public NamedShowSlides(MHeader header) {
        super(header);
    }
}
