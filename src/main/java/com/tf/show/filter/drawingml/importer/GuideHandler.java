/*
 * Turns each guide element into a GeomGuide with its name and parsed formula. It files the guide
 * under the shape's guide list or adjust-value list, depending on the enclosing element.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.GeomGuide;

import org.xml.sax.Attributes;

final class GuideHandler extends BaseDrawingHandler {
    public GuideHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }
    
    @Override
    public final void startElement(final String name, final Attributes attributes) {
        GeomGuide g = new GeomGuide();
        
        if (attributes.getValue("name") != null) {
            g.name = attributes.getValue("name");
        }
        if (attributes.getValue("fmla") != null) {
            g.formula = DrawingMLFormula.parse(attributes.getValue("fmla"));
        }
        
        String current = currentElement();
        // Guides under any other parent are built and then discarded. Both collections start null
        // in ShapeProperties, so they must be created before a guide is read.
        if (current.equals("gdLst")) {
            shapeProperties().guides.add(g);
        } else if(current.equals("avLst")) {
            shapeProperties().adjustValues.add(g);
        }
    }
}
