/*
 * Subclass of the model blip whose getBlipIndex simply returns the public blipIndex field, so
 * callers see whatever value the theme reader stored there.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.theme.model;

/**
 * The blip of a theme's picture fill style: it keeps the index of its picture, resolved while the
 * theme is read, since a theme style is applied later to shapes of other parts.
 */
public class DrawingMLCTBlip extends com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip {

    private static final long serialVersionUID = 1L;

    /** the index of the picture; -1 while it is not resolved */
    public int blipIndex = -1;

    /**
     * A result of -1 means no picture was resolved.
     */
    @Override
    public int getBlipIndex() {
        return blipIndex;
    }
}
