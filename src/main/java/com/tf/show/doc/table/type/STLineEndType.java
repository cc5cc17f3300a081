/*
 * Maps line end type names to constants, and getValue() and toString() give back the name.
 */
package com.tf.show.doc.table.type;

public enum STLineEndType {
    
    ArrowHead("arrow"),
    Diamond("diamond"),
    None("none"),
    Oval("oval"),
    StealthArrow("stealth"),
    TriangleArrowHead("triangle");
    
    private String value;
    
    STLineEndType(String value) {
        this.value = value;
    }
    
    public final String getValue() {
        return this.value;
    }
    
    /**
     * Matching is exact and case-sensitive, so "arrow" yields ArrowHead but "arrowhead" returns
     * null. fromValue throws IllegalArgumentException in that case.
     */
    public static STLineEndType getValue(String value) {
        for(STLineEndType type : STLineEndType.values()) {
            if(type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }
    
    public static STLineEndType fromValue(String v) {        
        for (STLineEndType c: STLineEndType.values()) {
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
