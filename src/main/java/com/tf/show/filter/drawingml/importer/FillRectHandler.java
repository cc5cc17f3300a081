/*
 * Has only a constructor, so the inherited callbacks run and the element's attributes are never
 * read.
 */
package com.tf.show.filter.drawingml.importer;

/**
 * a:fillRect of a stretched picture fill. Registered as a known element; the fill rectangle is
 * not kept: the picture fill model (FillFormat/BlipFormat) has no slot for it, the picture is
 * drawn over the whole shape.
 */
final class FillRectHandler extends BaseDrawingHandler {
    public FillRectHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }
}
