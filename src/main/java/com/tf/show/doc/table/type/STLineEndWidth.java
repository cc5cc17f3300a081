/*
 * Maps the line end width names "lg", "med" and "sm" to constants and back.
 */
package com.tf.show.doc.table.type;

public enum STLineEndWidth {
    
    Large("lg"),
    Medium("med"),
    Small("sm");
    
    private String value;
    
    STLineEndWidth(String value) {
        this.value = value;
    }
    
    public final String getValue() {
        return this.value;
    }
    
    /**
     * Returns null for an unknown or null name. fromValue throws IllegalArgumentException with the
     * unmatched text as its message.
     */
    public static STLineEndWidth getValue(String value) {
        for(STLineEndWidth type : STLineEndWidth.values()) {
            if(type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }

    public static STLineEndWidth fromValue(String v) {        
        for (STLineEndWidth c: STLineEndWidth.values()) {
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
