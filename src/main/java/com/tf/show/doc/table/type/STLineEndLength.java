/*
 * Maps the line end length names "lg", "med" and "sm" to constants. STLineEndWidth uses the same
 * strings, so a string alone does not tell which of the two it belongs to.
 */
package com.tf.show.doc.table.type;

public enum STLineEndLength {
    
    Large("lg"),
    Medium("med"),
    Small("sm");
    
    private String value;
    
    STLineEndLength(String value) {
        this.value = value;
    }
    
    public final String getValue() {
        return this.value;
    }
    
    /**
     * Returns null on no match, while fromValue throws instead.
     */
    public static STLineEndLength getValue(String value) {
        for(STLineEndLength type : STLineEndLength.values()) {
            if(type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }
    
    public static STLineEndLength fromValue(String v) {        
        for (STLineEndLength c: STLineEndLength.values()) {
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
