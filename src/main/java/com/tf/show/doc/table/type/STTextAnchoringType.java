/*
 * Maps the text anchoring names "t", "ctr", "b", "just" and "dist" to constants and back.
 */
package com.tf.show.doc.table.type;

public enum STTextAnchoringType {
    
    T("t"),
    Ctr("ctr"),
    B("b"),      
    Just("just"),  
    Dist("dist");
    
    private String value;
    
    STTextAnchoringType(String value) {
        this.value = value;
    }
    
    public final String getValue() {
        return this.value;
    }
    
    /**
     * Returns null on no match, while fromValue throws IllegalArgumentException. Choose between
     * them by whether an unknown name should be an error.
     */
    public static STTextAnchoringType getValue(String value) {
        for(STTextAnchoringType type : STTextAnchoringType.values()) {
            if(type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }

    public static STTextAnchoringType fromValue(String v) {        
        for (STTextAnchoringType c: STTextAnchoringType.values()) {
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
