/*
 * Turns a three-dimensional point element into a DrawingMLCTPoint3D at start time. It parses x, y
 * and z with the same coordinate simple-type parser used for two-dimensional points.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint3D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

import org.xml.sax.Attributes;

/**
 * Handler for DrawingML:CT_Point3D
 */
public final class Point3DHandler extends TagHandler<DrawingMLCTPoint3D> {

    /**
     * Constructor
     */
    public Point3DHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    /**
     * Handle the start tag.
     */
    public final void start(String elementName, Attributes attrs) {
        super.start(elementName, attrs);

        // create a model object
        this.object = new DrawingMLCTPoint3D();

        // x
        if (attrs.getValue("x") != null) {
            // The three axes are read separately, so an element with only z set yields a model
            // where x and y keep their defaults.
            object.x = DrawingMLSTCoordinate.parse(attrs.getValue("x"));
        }

        // y
        if (attrs.getValue("y") != null) {
            object.y = DrawingMLSTCoordinate.parse(attrs.getValue("y"));
        }

        // z
        if (attrs.getValue("z") != null) {
            object.z = DrawingMLSTCoordinate.parse(attrs.getValue("z"));
        }
    }

    // end of Handler
}
