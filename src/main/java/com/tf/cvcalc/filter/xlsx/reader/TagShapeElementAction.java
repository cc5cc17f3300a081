/*
 * Base class for drawing shape elements. Subclasses only choose the starting shape type, while
 * start and end drive the importer's shared shape and property. The element's child actions fill
 * in the shape and property between those two calls.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.drawing.IShape;
import com.tf.drawing.Rule.ConnectorRule;

import org.xml.sax.Attributes;

/**
 * One shape element of a drawing part (sp, pic, cxnSp, graphicFrame of a sheet's or a chart's drawing):
 * start makes the shape of the element's type and places it (the importer's initShape); when the element
 * ends, the fill, line and shadow read from its children are applied, and the element's id is mapped to
 * the shape id so connectors can find the shape.
 */
abstract class TagShapeElementAction extends TagAction {

    protected final DrawingMLGeneralDrawingImporter importer;

    TagShapeElementAction(DrawingMLGeneralDrawingImporter importer) {
        this.importer = importer;
    }

    /** The shape type the element starts with (the geometry may change it later). */
    protected abstract int getShapeType(Attributes attrs);

    @Override
    public void start(String qname, Attributes attrs) {
        importer.initShape(getShapeType(attrs));
    }

    @Override
    public void end(String qname) {
        importer.applyContextsToShape();
        IShape shape = importer.shape;
        DrawingProperty property = importer.property;
        // This mapping is recorded for every shape element, whether or not a connector refers to
        // it.
        importer.idMap.put(property.id, shape.getShapeID());

        // A connector read before this shape points at the element's XML id: move it to the shape id.
        if (importer.ruleXmlIdMap.containsKey(property.id)) {
            ConnectorRule rule = importer.ruleXmlIdMap.get(property.id);
            // Only one end of a rule is moved. If both ends name this XML id, shapeIDA is updated
            // and shapeIDB keeps the XML id.
            if (rule.shapeIDA == property.id) {
                rule.shapeIDA = shape.getShapeID();
            } else if (rule.shapeIDB == property.id) {
                rule.shapeIDB = shape.getShapeID();
            }
        }
    }
}
