/*
 * Turns a two-dimensional point element into a DrawingMLCTPoint2D at start time, parsing x and y
 * separately with the coordinate simple-type parser.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

import org.xml.sax.Attributes;

/**
 * Handler for DrawingML:CT_Point2D
 */
public final class Point2DHandler extends TagHandler<DrawingMLCTPoint2D> {

    /**
     * Constructor
     */
    public Point2DHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    /**
     * Handle the start tag.
     */
    public final void start(String elementName, Attributes attrs) {
        super.start(elementName, attrs);

        // create a model object
        this.object = new DrawingMLCTPoint2D();

        // x
        if (attrs.getValue("x") != null) {
            // Each coordinate is optional: a missing x or y is skipped and keeps the model
            // default, so a point may carry only one of the two.
            object.x = DrawingMLSTCoordinate.parse(attrs.getValue("x"));
        }

        // y
        if (attrs.getValue("y") != null) {
            object.y = DrawingMLSTCoordinate.parse(attrs.getValue("y"));
        }
    }

    // end of Handler
}
