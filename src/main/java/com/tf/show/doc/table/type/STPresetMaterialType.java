/*
 * Maps preset material names to constants, and getValue() and toString() return the name.
 */
package com.tf.show.doc.table.type;

public enum STPresetMaterialType {
    
    Clear("clear"),
    DarkEdge("dkEdge"),
    Flat("flat"),
    LegacyMatte("legacyMatte"),
    LegacyMetal("legacyMetal"),
    LegacyPlastic("legacyPlastic"),
    LegacyWireframe("legacyWireframe"),
    Matte("matte"),
    Metal("metal"),
    Plastic("plastic");
    
    private String value;
    
    STPresetMaterialType(String value) {
        this.value = value;
    }
    
    public final String getValue() {
        return this.value;
    }
    
    /**
     * Linear scan with exact matching: "dkEdge" yields DarkEdge, while "darkEdge" or null yields
     * null. fromValue throws IllegalArgumentException for the same misses.
     */
    public static STPresetMaterialType getValue(String value) {
        for(STPresetMaterialType type : STPresetMaterialType.values()) {
            if(type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }

    public static STPresetMaterialType fromValue(String v) {        
        for (STPresetMaterialType c: STPresetMaterialType.values()) {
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
