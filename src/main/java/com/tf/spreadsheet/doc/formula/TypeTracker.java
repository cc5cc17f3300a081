package com.tf.spreadsheet.doc.formula;

/**
 * Tracks a token's type byte; bits 0x60 hold the operand class (0x20 reference, 0x40 value, 0x60
 * array) and the rest are kept as set.
 */
public final class TypeTracker implements VolatileValue {
    private byte flags;
    Object[][] values;

    public TypeTracker(Object[][] values) {
        this.values = values;
    }

    public TypeTracker(byte flags, Object[][] values) {
        this.flags = flags;
        this.values = values;
    }

    @Override
    public final void applyTokenId(byte type) {
        // Only the first call seeds the flags; later calls change just the operand class bits.
        if (this.flags == 0) {
            if (PtgTypes.isKnown(type)) {
                this.flags = type;
            } else {
                // Types PtgTypes does not know fall back to 35 rather than being stored as given.
                this.flags = 35;
            }
        }
        // Checks from the highest class down, so 96 and up means value, 64 to 95 array, and
        // anything lower reference.
        if (type - 96 >= 0) {
            setArrayClass();
        } else if (type - 64 >= 0) {
            setValueClass();
        } else {
            setReferenceClass();
        }
    }

    // Bits 0x60 of the flags hold the operand class.
    @Override
    public final void setArrayClass() {
        // -97 is ~0x60: clears both class bits and keeps the others. For example, 0x23 becomes
        // 0x63.
        this.flags = (byte) ((this.flags & (-97)) | 96);
    }

    @Override
    public final void setValueClass() {
        this.flags = (byte) ((this.flags & (-97)) | 64);
    }

    @Override
    public final void setReferenceClass() {
        this.flags = (byte) ((this.flags & (-97)) | 32);
    }

    @Override
    public final boolean isReferenceClass() {
        return (this.flags & 96) == 32;
    }

    @Override
    public final boolean isValueClass() {
        return (this.flags & 96) == 64;
    }

    @Override
    public final boolean isArrayClass() {
        return (this.flags & 96) == 96;
    }

    @Override
    public final byte getTokenId() {
        return this.flags;
    }
}
