/*
 * Holds one property table entry as public fields: the property ID, two flags, and a value that,
 * for a complex entry, is the byte length of data stored after the table.
 */
package com.tf.drawing.filter;

import java.io.Serializable;

/**
 * OfficeArtFOPTE: one entry of a property table, its property ID and value. A complex entry's
 * value is the size of its data, which follows the table.
 */
public class Fopte implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the property ID */
    public int PID;

    /** whether the value refers to a picture (BLIP) */
    public boolean fBid;

    /** whether the entry has complex data */
    public boolean fComplex;

    /** the value, or the size of the complex data */
    public long op;
}
