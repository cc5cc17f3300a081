/*
 * Holds numer and denom as ints, for use inside other records, and can be copied with clone.
 */
package com.tf.show.filter.binary.record;

/**
 * A value pair read inside other records (not a record of its own).
 */
public class RatioAtom implements Cloneable {

    public int numer;
    public int denom;

    /**
     * The field-by-field copy from super.clone is complete because both fields are ints;
     * CloneNotSupportedException cannot occur for a Cloneable class.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
