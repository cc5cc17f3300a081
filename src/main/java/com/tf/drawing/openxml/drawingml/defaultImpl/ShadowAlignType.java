/*
 * Maps shadow alignment tokens to a pair of offset factors, each -0.5, 0 or 0.5 per axis, and
 * finds a constant either by its token or by its exact factor pair.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

public enum ShadowAlignType {
    Left("l", -0.5d, 0d), Right("r", 0.5d, 0d), Top("t", 0, -0.5d), Bottom("b", 0, 0.5d), Center("ctr", 0, 0), TopLeft("tl", -0.5d, -0.5d), TopRight("tr", 0.5d, -0.5d), BottomLeft("bl", -0.5d, 0.5d), BottomRight("br", 0.5d, 0.5d);

    private String value;
    /**
     * Per-axis factor; for example TopRight carries x 0.5 and y -0.5, Center carries 0 and 0.
     */
    public double offsetFactorX;
    public double offsetFactorY;

    ShadowAlignType(String v, double offsetFactorX, double offsetFactorY) {
        value = v;
        this.offsetFactorX = offsetFactorX;
        this.offsetFactorY = offsetFactorY;
    }

    /**
     * Case-sensitive token match; unknown tokens give null.
     */
    public static ShadowAlignType fromValue(String v) {
        for (ShadowAlignType c : ShadowAlignType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        return null;
    }

    public static ShadowAlignType fromOffsets(double offsetX, double offsetY) {
        for (ShadowAlignType c : ShadowAlignType.values()) {
            // Exact double equality, so only the literal factors match; a computed 0.4999 gives
            // null.
            if (c.offsetFactorX == offsetX && c.offsetFactorY == offsetY) {
                return c;
            }
        }
        return null;
    }
}
