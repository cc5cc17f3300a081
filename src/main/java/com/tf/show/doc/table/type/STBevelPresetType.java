/*
 * Maps each bevel preset name string to an enum constant and back; toString and getValue() return
 * the same string.
 */
package com.tf.show.doc.table.type;

public enum STBevelPresetType {
    
    Angle("angle"),
    ArtDeco("artDeco"),
    Circle("circle"),
    Convex("convex"),
    CoolSlant("coolSlant"),
    Cross("cross"),
    Divot("divot"),
    HardEdge("hardEdge"),
    RelaxedInset("relaxedInset"),
    Riblet("riblet"),
    Slope("slope"),
    SoftRound("softRound");
    
    private String value;
    
    STBevelPresetType(String value) {
        this.value = value;
    }
    
    public final String getValue() {
        return this.value;
    }
    
    /**
     * Linear scan with exact matching: "angle" yields Angle, while an unknown or null name returns
     * null. fromValue below throws IllegalArgumentException carrying the unmatched text instead.
     */
    public static STBevelPresetType getValue(String value) {
        for(STBevelPresetType type : STBevelPresetType.values()) {
            if(type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }

    
    public static STBevelPresetType fromValue(String v) {        
        for (STBevelPresetType c: STBevelPresetType.values()) {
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
