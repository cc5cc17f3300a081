/*
 * Maps the horizontal overflow names "clip" and "overflow" to constants, and toString gives the
 * name back.
 */
package com.tf.show.doc.table.type;

public enum STTextHorzOverflowType {
    
    Clip("clip"),
    Overflow("overflow");
    
    private String value;
    
    STTextHorzOverflowType(String value) {
        this.value = value;
    }
    
    public final String getValue() {
        return this.value;
    }
    
    /**
     * Returns null for any other text, including null. fromValue throws IllegalArgumentException
     * for the same input.
     */
    public static STTextHorzOverflowType getValue(String value) {
        for(STTextHorzOverflowType type : STTextHorzOverflowType.values()) {
            if(type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }

    public static STTextHorzOverflowType fromValue(String v) {        
        for (STTextHorzOverflowType c: STTextHorzOverflowType.values()) {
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
