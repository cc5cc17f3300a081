/*
 * Lets an operand's token class be set and read once its use is known, while the other bits of the
 * token id are kept.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A formula operand whose token class (bits 0x60 of its token id: 0x20 reference, 0x40 value,
 * 0x60 array) is chosen where it is used: a range, a region, a defined name or an array result.
 */
public interface VolatileValue {

    /** Sets the token id the first time and afterwards only its class bits. */
    void applyTokenId(byte id);

    void setReferenceClass();

    void setValueClass();

    void setArrayClass();

    boolean isReferenceClass();

    boolean isValueClass();

    boolean isArrayClass();

    byte getTokenId();

    /** No token id given yet. */
    default boolean isUnclassified() {
        // A token id of 0 means none has been applied yet.
        return getTokenId() == 0;
    }

    /** A token id without a class. */
    default boolean isDirty() {
        // For example, id 0x41 masks to 0x40 (value class, not dirty), while id 0x01 masks to 0
        // and is dirty.
        return (getTokenId() & 0x60) == 0;
    }
}
