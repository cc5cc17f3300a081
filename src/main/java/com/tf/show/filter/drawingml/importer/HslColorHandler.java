/*
 * Converts an HSL colour element into an RGB-based DrawingMLMSOColor when the element starts. The
 * result is stored in ShapeProperties as the current colour, or as the second colour of a duotone.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.common.awt.ColorConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHslColor;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import com.tf.awt.Color;

import org.xml.sax.Attributes;

final class HslColorHandler extends BaseDrawingHandler {
    public HslColorHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void startElement(final String name, final Attributes attributes) {
        DrawingMLCTHslColor hsl = new DrawingMLCTHslColor();
        if (attributes.getValue("hue") !=null) {
            hsl.hue = DrawingMLSTPositiveFixedAngle.parse(attributes.getValue("hue"));
        }
        if (attributes.getValue("sat") !=null) {
            hsl.sat = DrawingMLSTPercentage.parse(attributes.getValue("sat"));
        }
        if (attributes.getValue("lum") !=null) {
            hsl.lum = DrawingMLSTPercentage.parse(attributes.getValue("lum"));
        }
        
        // Hue is passed in degrees and saturation and luminance as percentage floats, and the
        // three converted components go straight into the Color constructor. Missing attributes
        // fall back to whatever DrawingMLCTHslColor holds by default.
        float[] rgb = ColorConverter.hslToRgb(
                                hsl.hue.value.toDegrees(),
                                hsl.sat.floatValue(),
                                hsl.lum.floatValue());
        com.tf.awt.Color awtColor = new Color(rgb[0], rgb[1], rgb[2]);
        DrawingMLMSOColor msoColor = new DrawingMLMSOColor(awtColor);

        // inside a duotone the second color is kept separately
        ShapeProperties sp = shapeProperties();
        String current = currentElement();
        // The first colour of a duotone goes into color, because color is still null at that
        // point. Outside a duotone, color is simply replaced.
        if (sp.color != null && current.equals("duotone")) {
            sp.duotoneColor = msoColor;
        } else {
            sp.color = msoColor;
        }
    }
}
