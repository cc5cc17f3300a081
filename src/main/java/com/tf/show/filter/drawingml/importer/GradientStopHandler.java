/*
 * Records one gradient stop. The pos attribute is read when the element starts. When it ends, the
 * colour left in ShapeProperties by a nested colour element is combined with any pending group
 * colour operations and appended at that position to the current gradient's colour list.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

import java.util.List;

import org.xml.sax.Attributes;

final class GradientStopHandler extends BaseDrawingHandler {
    /**
     * Stop position as a percentage float. A stop without pos reuses the last parsed value, which
     * starts at 0.
     */
    float position = 0;

    public GradientStopHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void startElement(final String name, final Attributes attributes) {
        if (attributes.getValue("pos") != null) {
            DrawingMLSTPercentage percentage = DrawingMLSTPercentage.parse(attributes.getValue("pos"));
            position = percentage.floatValue();
        }
    }
    
    @Override
    public final void endElement(String name) {
        ShapeProperties shapeProperties = shapeProperties();
        
        DrawingMLMSOColor dmcl = shapeProperties.color;
        if (dmcl!=null) {
            List<GradientColorElement> l = shapeProperties.gradientProperty.colorList;
            if (l!=null) {
                // The stop stores the result of applyGroupColor, which is a new colour object, not
                // the shared color field itself.
                DrawingMLMSOColor temp = ShapeProperties.applyGroupColor(dmcl, shapeProperties.groupColorOperation);
                l.add(new GradientColorElement(temp, position));
                shapeProperties.groupColorOperation = null;
            }
        }
        
        // color is cleared even when no stop was added, so it cannot carry over into the next
        // stop.
        shapeProperties.color = null;
    }
}
