/*
 * A value object for one gradient stop. equals and hashCode both use the color and the exact
 * position, so two stops with equal colors at the same position are equal.
 */
package com.tf.drawing;

import java.io.Serializable;

/**
 * A stop of a gradient: a color and its position along the gradient, from 0 (start) to 1 (end).
 */
public class GradientColorElement implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** the color of the stop */
    public MSOColor color;

    /** the position of the stop, from 0 to 1 */
    public double pos;

    public GradientColorElement(MSOColor color, double pos) {
        this.color = color;
        this.pos = pos;
    }

    @Override
    public Object clone() {
        // The clone shares the same MSOColor object; only the stop itself is new.
        return new GradientColorElement(color, pos);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GradientColorElement)) {
            return false;
        }
        GradientColorElement other = (GradientColorElement) obj;
        // pos is compared with ==, so 0.5 and 0.5000001 count as different stops.
        return pos == other.pos && (color == null ? other.color == null : color.equals(other.color));
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(pos);
        // The hash mixes the color's hash with the folded bits of pos, the same two fields that
        // equals compares.
        return (color == null ? 0 : color.hashCode()) * 31 + (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "GradientColorElement[" + color + " at " + pos + "]";
    }
}
