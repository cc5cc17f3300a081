/*
 * Holds four int values used inside other records and can be copied with clone.
 */
package com.tf.show.filter.binary.record;

/**
 * A value group read inside other records (not a record of its own).
 */
public class GScalingAtom implements Cloneable {

    public int x1;
    public int x2;
    public int y1;
    public int y2;

    /**
     * super.clone copies field by field, and that copy is complete because every field is a
     * primitive int; the catch cannot run because the class is Cloneable.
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
