package com.tf.drawing.util;

/**
 * A bit utility class for drawing rules.
 */
public final class BitUtil {
    /**
     * Get the bit state of specified bit.
     * 
     * @param value
     *        the bit value to be tested; the upper 16 bits mark which bits are set, the lower
     *        16 bits hold their states.
     * @param position
     *        the position to be tested
     * @return -1 if value is -1 or the bit is not marked in the upper half, otherwise the state
     *         (0 or 1) of the bit in the lower half.
     */
    public static final int getBitState(int value, int position) {
        // -1 means the whole value is unset, separate from any single bit that is unmarked.
        if (value == -1) {
            return -1;
        }

        int lower = value & 0x0000ffff; 
        // The shift keeps the sign, but only bits 0-15 are ever tested, so sign extension has no
        // effect.
        int upper =  (value & 0xffff0000) >> 16; 
        // ===================== test upper ===============
        if (testBit(upper, position) == false) {
            return -1;
        }
        // ======= test lower 16bit is whethter 0 or 1
        if (testBit(lower, position)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * check the bit state of specified bit. <br>
     * you should specify BIT position and value
     * 
     * @param value
     *        the value to be tested.
     * @param position
     *        the position to be tested.
     * @return true if bit value is '1', otherwise return false.
     */
    private final static boolean testBit(int value, int position) {
        // Positions 0-15 are meaningful here; shift counts use only the low five bits.
        int bitValue = 1 << position;
        int result = value & bitValue;
        return result != 0;
    }
}
