/*
 * Clears the current colour and group operation when a:clrChange ends; the colour change itself is
 * not recorded.
 */
package com.tf.show.filter.drawingml.importer;

/**
 * a:clrChange on a picture (clrFrom → clrTo). The colour handlers give ShapeProperties one colour
 * at a time, so clrFrom's colour is already replaced by clrTo's when this element ends and the
 * change is not kept; the end drops both, so that they do not leak into the next fill.
 */
final class ColorChangeHandler extends BaseDrawingHandler {
    public ColorChangeHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onEndElement(String localName) {
        // Clearing here stops clrTo's colour and its alpha operations from being used by the next
        // colour element.
        getShapeProperties().color = null;
        getShapeProperties().groupColorOperation = null;
    }
}
