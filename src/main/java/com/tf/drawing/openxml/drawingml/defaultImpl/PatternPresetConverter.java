/*
 * Looks up the pattern index for a preset pattern name in a fixed table that is filled once when
 * the class loads and only read afterwards. A name the table lacks, including null, falls back to
 * DEFAULT_PATTERN. That is the same index that "pct10" has, so the result cannot tell an unknown
 * preset from pct10.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import java.util.HashMap;

/**
 * Maps the DrawingML preset patterns (ST_PresetPatternVal) to the pattern indexes of the
 * document's pattern pictures, the inverse of the mapping used when patterns are written.
 */
public final class PatternPresetConverter {

    /** the pattern used for a name that has no pattern picture of its own */
    public static final byte DEFAULT_PATTERN = 10;

    /**
     * Keyed by the exact, case-sensitive preset name, so "PCT50" finds nothing and gets the
     * default.
     */
    private static final HashMap<String, Byte> INDEXES = new HashMap<String, Byte>();

    static {
        // Indexes start at 2 and rise with gaps: 26, 29, 37 and 43 belong to no name, so
        // getPatternIndex never returns them.
        INDEXES.put("pct5", Byte.valueOf((byte) 2));
        INDEXES.put("pct50", Byte.valueOf((byte) 3));
        INDEXES.put("ltDnDiag", Byte.valueOf((byte) 4));
        INDEXES.put("pct25", Byte.valueOf((byte) 5));
        INDEXES.put("dashDnDiag", Byte.valueOf((byte) 6));
        INDEXES.put("zigZag", Byte.valueOf((byte) 7));
        INDEXES.put("divot", Byte.valueOf((byte) 8));
        INDEXES.put("smGrid", Byte.valueOf((byte) 9));
        INDEXES.put("pct10", Byte.valueOf((byte) 10));
        INDEXES.put("pct60", Byte.valueOf((byte) 11));
        INDEXES.put("ltUpDiag", Byte.valueOf((byte) 12));
        INDEXES.put("pct90", Byte.valueOf((byte) 13));
        INDEXES.put("dashUpDiag", Byte.valueOf((byte) 14));
        INDEXES.put("wave", Byte.valueOf((byte) 15));
        INDEXES.put("dotGrid", Byte.valueOf((byte) 16));
        INDEXES.put("lgGrid", Byte.valueOf((byte) 17));
        INDEXES.put("pct20", Byte.valueOf((byte) 18));
        INDEXES.put("pct70", Byte.valueOf((byte) 19));
        INDEXES.put("dkDnDiag", Byte.valueOf((byte) 20));
        INDEXES.put("narVert", Byte.valueOf((byte) 21));
        INDEXES.put("dashHorz", Byte.valueOf((byte) 22));
        INDEXES.put("diagBrick", Byte.valueOf((byte) 23));
        INDEXES.put("dotDmnd", Byte.valueOf((byte) 24));
        INDEXES.put("smCheck", Byte.valueOf((byte) 25));
        INDEXES.put("pct75", Byte.valueOf((byte) 27));
        INDEXES.put("dkUpDiag", Byte.valueOf((byte) 28));
        INDEXES.put("dashVert", Byte.valueOf((byte) 30));
        INDEXES.put("horzBrick", Byte.valueOf((byte) 31));
        INDEXES.put("shingle", Byte.valueOf((byte) 32));
        INDEXES.put("lgCheck", Byte.valueOf((byte) 33));
        INDEXES.put("pct30", Byte.valueOf((byte) 34));
        INDEXES.put("pct80", Byte.valueOf((byte) 35));
        INDEXES.put("wdDnDiag", Byte.valueOf((byte) 36));
        INDEXES.put("smConfetti", Byte.valueOf((byte) 38));
        INDEXES.put("weave", Byte.valueOf((byte) 39));
        INDEXES.put("trellis", Byte.valueOf((byte) 40));
        INDEXES.put("openDmnd", Byte.valueOf((byte) 41));
        INDEXES.put("pct40", Byte.valueOf((byte) 42));
        INDEXES.put("wdUpDiag", Byte.valueOf((byte) 44));
        INDEXES.put("solidDmnd", Byte.valueOf((byte) 45));
        INDEXES.put("lgConfetti", Byte.valueOf((byte) 46));
        INDEXES.put("plaid", Byte.valueOf((byte) 47));
        INDEXES.put("sphere", Byte.valueOf((byte) 48));
    }

    private PatternPresetConverter() {
    }

    /**
     * @param prst the preset name, such as "pct50"
     * @return the pattern index
     */
    public static byte getPatternIndex(String prst) {
        // HashMap.get returns null both for a missing name and for a null argument, so neither
        // throws: "pct50" gives 3, and "foo" gives 10.
        Byte index = INDEXES.get(prst);
        return index != null ? index.byteValue() : DEFAULT_PATTERN;
    }
}
