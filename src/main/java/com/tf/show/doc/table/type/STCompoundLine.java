/*
 * Maps compound line names to constants, and each constant also carries a drawing constant number
 * returned by toDrawingConstantValue.
 */
package com.tf.show.doc.table.type;

public enum STCompoundLine {
    
    /**
     * Declaration order is not index order: DoubleLines is first yet has index 1, and SingleLine
     * has 0. So ordinal() cannot stand in for toDrawingConstantValue().
     */
    DoubleLines("dbl", 1),
    SingleLine("sng", 0),
    ThickThinDoubleLines("thickThin", 2),
    ThinThickDoubleLines("thinThick", 3),
    ThinThickThinTripleLines("tri", 4);
    
    private String value;
    private Integer index;
    
    STCompoundLine(String value, Integer index) {
        this.value = value;
        this.index = index;
    }
    
    public final String getValue() {
        return this.value;
    }
    
    public final Integer toDrawingConstantValue() {
        return this.index;
    }
    
    /**
     * Returns null on no match, while fromValue throws IllegalArgumentException instead.
     */
    public static STCompoundLine getValue(String value) {
        for(STCompoundLine type : STCompoundLine.values()) {
            if(type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }

    public static STCompoundLine fromValue(String v) {        
        for (STCompoundLine c: STCompoundLine.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
    
    @Override
    public final String toString()
    {
        return value;
    }
    
}
