/*
 * Holds one theme style reference of a shape as plain public fields: the style index, the color
 * that stands in for the style's placeholder color, and its opacity, which starts fully opaque at
 * 255.
 */
package com.tf.drawing;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

import java.io.Serializable;

/**
 * A reference of a shape style to a style of the theme: the index of the style in its list and
 * the color that replaces the placeholder color (phClr) of the style.
 */
public class StyleRef implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the index of the style in the theme's list (0 for none; 1000 and up for background fills) */
    public int refIdx;

    /** the color of the reference */
    public DrawingMLMSOColor color;

    /** the opacity of the color, from 0 to 255 */
    public int alpha = 255;

    @Override
    public String toString() {
        return "StyleRef[" + refIdx + ", " + color + ", " + alpha + "]";
    }
}
