/*
 * Imports a connector through the shared shape element action with shape type 32. When the
 * connector ends, it attaches the connector rule that its children may have left in the importer's
 * shared property.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.drawing.IShape;
import com.tf.drawing.Rule;

import org.xml.sax.Attributes;

/**
 * <pre>
 * xdr:cxnSp
 * </pre>
 * A connector: a straight connector (32) until its geometry says otherwise. The connections read from
 * xdr:cNvCxnSpPr are attached to it when it ends.
 */
class TagCxnSpAction extends TagShapeElementAction {

    TagCxnSpAction(DrawingMLGeneralDrawingImporter drawingMLSpreadsheetImporter) {
        super(drawingMLSpreadsheetImporter);
    }

    @Override
    protected int getShapeType(Attributes attrs) {
        return 32;
    }

    @Override
    public void start(String qname, Attributes attrs) {
        // Cleared before the superclass starts, so a rule left by an earlier connector is never
        // attached to this one.
        importer.property.rule = null;
        super.start(qname, attrs);
    }

    @Override
    public void end(String qname) {
        // The superclass end runs first. When a rule exists, importer.shape is then read without a
        // null check, so a shape must be current.
        super.end(qname);
        Rule.ConnectorRule rule = importer.property.rule;
        if (rule != null) {
            IShape shape = importer.shape;
            // The rule records this connector's own shape id before it is attached to the shape.
            rule.connectorID = shape.getShapeID();
            shape.setAttachedRule(rule);
        }
    }
}
