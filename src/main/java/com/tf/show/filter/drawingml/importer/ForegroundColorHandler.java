/*
 * Works at the element's end. It relies on the fill format that FillHandler put in ShapeProperties
 * and on the colour and alpha the colour child left there.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.FillFormat;

/**
 * a:fgClr of a pattern fill: the pattern's foreground colour (and its opacity) on the fill that
 * FillHandler started.
 */
final class ForegroundColorHandler extends BaseDrawingHandler {
    public ForegroundColorHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onEndElement(String localName) {
        ShapeProperties properties = getShapeProperties();
        FillFormat fillFormat = properties.fillFormat;
        // The alpha is read before the colour slot is cleared. The group colour operation is not
        // cleared here.
        int alpha = properties.alphaValue();
        if (fillFormat != null && properties.color != null) {
            fillFormat.setColor(properties.color);
            // 255 means fully opaque and leaves the opacity key untouched. For example, 128
            // becomes 128 / 255.0 ≈ 0.502.
            if (alpha != 255) {
                fillFormat.setDoubleKey1(alpha / 255.0);
            }
        }
        properties.color = null;
    }
}
