/*
 * Builds the current color from an scRGB element. The r, g and b percentage attributes are parsed
 * into a color model object, converted to an RGB color and resolved. The result is stored as a
 * packed int in the shape properties, following the same duotone rule as the other color handlers.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.RgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingColorResolver;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.util.FillPropertyUtils;

import org.xml.sax.Attributes;

final class ScRgbColorHandler extends BaseDrawingHandler
{

    public ScRgbColorHandler(ShapeSaxHandler shapeSaxHandler)
    {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes)
    {
        DrawingMLCTScRgbColor colorInfo = new DrawingMLCTScRgbColor();

        // A channel whose attribute is missing keeps whatever default the new color object holds.
        if(attributes.getValue("r") != null) {
            colorInfo.r = DrawingMLSTPercentage.parse(attributes.getValue("r"));
        }
        if(attributes.getValue("g") != null) {
            colorInfo.g = DrawingMLSTPercentage.parse(attributes.getValue("g"));
        }
        if(attributes.getValue("b") != null) {
            colorInfo.b = DrawingMLSTPercentage.parse(attributes.getValue("b"));
        }

        // The int passed on is the resolved color's getRGB value, used as is with no channel
        // reordering.
        RgbColor color = DrawingColorResolver.resolve(FillPropertyUtils.toRgbColor(colorInfo));
        DrawingMLMSOColor drawingMLMSOColor = new DrawingMLMSOColor(color.toColor().getRGB());
        ShapeProperties properties = getShapeProperties();
        String conName = getContainerName();
        // A second color inside duotone goes to duotoneColor because color is already set by then.
        if (properties.color != null && conName.equals("duotone")) {
            properties.duotoneColor = drawingMLMSOColor;
        } else {
            properties.color = drawingMLMSOColor;
        }
    }

}
