/*
 * Stores one color transform by wrapping the value in a DrawingMLNamedObject, because tint, shade
 * and alpha share DrawingMLCTPositiveFixedPercentage and only the name tells them apart.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML EG_ColorTransform: one color transform (tint, shade, alpha, satMod...), kept with its
 * element name.
 */
public class DrawingMLEGColorTransform extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    /** the transform and its element name */
    public DrawingMLNamedObject object = null;

    /**
     * Each setter replaces any earlier transform, so one instance holds at most one; setTint
     * followed by setShade leaves only shade.
     */
    public final void setTint(DrawingMLCTPositiveFixedPercentage tint) {
        object = new DrawingMLNamedObject("tint", tint);
    }

    public final void setShade(DrawingMLCTPositiveFixedPercentage shade) {
        object = new DrawingMLNamedObject("shade", shade);
    }

    public final void setAlpha(DrawingMLCTPositiveFixedPercentage alpha) {
        object = new DrawingMLNamedObject("alpha", alpha);
    }

    public final void setSatMod(DrawingMLCTPercentage satMod) {
        object = new DrawingMLNamedObject("satMod", satMod);
    }
}
