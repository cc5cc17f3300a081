/*
 * Maps the pen alignment names "ctr" and "in" to constants and back.
 */
package com.tf.show.doc.table.type;

public enum STPenAlignment {
    
    CenterAlignment("ctr"),
    InsetAlignment("in");       // a part type in java enum can't be "in".
    
    private String value;
    
    STPenAlignment(String value) {
        this.value = value;
    }
    
    public final String getValue() {
        return this.value;
    }
    
    /**
     * Uses an exact, case-sensitive match and returns null for anything else. For the same input
     * fromValue throws IllegalArgumentException carrying the text.
     */
    public static STPenAlignment getValue(String value) {
        for(STPenAlignment type : STPenAlignment.values()) {
            if(type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }

    public static STPenAlignment fromValue(String v) {        
        for (STPenAlignment c: STPenAlignment.values()) {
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
