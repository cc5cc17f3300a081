package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_Percentage: a percentage in thousandths of a percent.
 */
public class DrawingMLSTPercentage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the value in thousandths of a percent: 100000 is 100% */
    public Integer value;

    public DrawingMLSTPercentage(int value) {
        this.value = value;
    }

    /**
     * Parses "50000" or, as strict documents write it, "50%".
     */
    public static DrawingMLSTPercentage parse(String val) {
        String s = val.trim();
        if (s.endsWith("%")) {
            return new DrawingMLSTPercentage((int) Math.round(Double.parseDouble(s.substring(0, s.length() - 1)) * 1000));
        }
        return new DrawingMLSTPercentage((int) Math.round(Double.parseDouble(s)));
    }

    public static DrawingMLSTPercentage valueOf(String value) {
        return parse(value);
    }

    /** @return the value as a fraction: 100000 gives 1 */
    public float getRatio() {
        return value.intValue() / 100000f;
    }

    /** @return the value as a fraction: 100000 gives 1 */
    public float toFraction() {
        return getRatio();
    }

    /** @return the value as a fraction: 100000 gives 1 */
    public float getValue() {
        return getRatio();
    }

    /** @return the value as a fraction: 100000 gives 1 */
    public float floatValue() {
        return getRatio();
    }

    /** @return the value in thousandths of a percent */
    public int intValue() {
        return value.intValue();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
