/*
 * Holds two int values used inside other records and can be copied with clone.
 */
package com.tf.show.filter.binary.record;

/**
 * A value pair read inside other records (not a record of its own).
 */
public class PointAtom implements Cloneable {

    public int x;
    public int y;

    /**
     * The shallow copy from super.clone is complete here because x and y are primitives; the catch
     * cannot run because the class is Cloneable.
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
