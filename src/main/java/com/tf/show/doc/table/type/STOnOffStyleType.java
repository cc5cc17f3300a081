/*
 * Maps the three on/off style names "def", "off" and "on" to constants; toString returns the name.
 */
package com.tf.show.doc.table.type;

public enum STOnOffStyleType {
    
    Default("def"),
    Off("off"),
    On("on");
    
    private String value;
    
    STOnOffStyleType(String value) {
        this.value = value;
    }
    
    public final String getValue() {
        return this.value;
    }
    
    /**
     * Returns null when no name matches, including null input. fromValue throws
     * IllegalArgumentException for the same input.
     */
    public static STOnOffStyleType getValue(String value) {
        for(STOnOffStyleType type : STOnOffStyleType.values()) {
            if(type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }

    public static STOnOffStyleType fromValue(String v) {        
        for (STOnOffStyleType c: STOnOffStyleType.values()) {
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
