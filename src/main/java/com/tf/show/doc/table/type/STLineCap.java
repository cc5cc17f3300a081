/*
 * Maps the line cap names "flat", "rnd" and "sq" to constants and back through getValue and
 * toString.
 */
package com.tf.show.doc.table.type;

public enum STLineCap {

    FlatLineCap("flat"),
    RoundLineCap("rnd"),
    SquareLineCap("sq");               
    
    private String value;
    
    STLineCap(String value) {
        this.value = value;
    }
    
    public final String getValue() {
        return this.value;
    }
    
    /**
     * Returns null for an unknown or null name, whereas fromValue throws IllegalArgumentException.
     * For example, "rnd" yields RoundLineCap.
     */
    public static STLineCap getValue(String value) {
        for(STLineCap type : STLineCap.values()) {
            if(type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }

    public static STLineCap fromValue(String v) {        
        for (STLineCap c: STLineCap.values()) {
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
