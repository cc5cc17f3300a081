/*
 * Maps preset dash names to constants and to drawing constant numbers, with lookups in both
 * directions.
 */
package com.tf.show.doc.table.type;

public enum STPresetLineDashVal {
    
    /**
     * The indices run 0 to 9 in declaration order, so each string and each index maps to exactly
     * one constant.
     */
    Solid("solid", 0),
    SystemDash("sysDash", 1),
    SystemDot("sysDot", 2),
    SystemDashDot("sysDashDot", 3),
    SystemDashDotDot("sysDashDotDot", 4),
    Dot("dot", 5),                         
    Dash("dash", 6),
    LargeDash("lgDash", 7),
    DashDot("dashDot", 8),
    LargeDashDot("lgDashDot", 9);
    
    private String value;
    private Integer index;
    
    STPresetLineDashVal(String value, Integer index) {
        this.value = value;
        this.index = index;
    }
    
    public final String getValue() {
        return this.value;
    }
    
    public final Integer toDrawingConstantValue() {
        return this.index;
    }
    
    public static STPresetLineDashVal getValue(String value) {
        for(STPresetLineDashVal type : STPresetLineDashVal.values()) {
            if(type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }
    
    /**
     * Compares each boxed index with the int argument through equals, which autoboxes idx. A
     * number outside 0 to 9, such as 10, returns null.
     */
    public static STPresetLineDashVal getValue(int idx) {
        for(STPresetLineDashVal type : STPresetLineDashVal.values()) {
            if(type.toDrawingConstantValue().equals(idx)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Only the string form has a throwing variant; the lookup by index never throws and returns
     * null instead.
     */
    public static STPresetLineDashVal fromValue(String v) {        
        for (STPresetLineDashVal c: STPresetLineDashVal.values()) {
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
