/*
 * Turns a size element into a DrawingMLCTPositiveSize2D at start time, parsing the cx and cy
 * extents with the positive coordinate simple-type parser.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import org.xml.sax.Attributes;

/**
 * Handler for DrawingML:CT_PositiveSize2D
 */
public final class PositiveSize2DHandler extends TagHandler<DrawingMLCTPositiveSize2D> {

    /**
     * Constructor
     */
    public PositiveSize2DHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    /**
     * Handle the start tag.
     */
    public final void start(String elementName, Attributes attrs) {
        super.start(elementName, attrs);

        // create a model object
        this.object = new DrawingMLCTPositiveSize2D();

        // cx
        if (attrs.getValue("cx") != null) {
            // cx and cy are read separately, and a missing one keeps its model default, so a size
            // with only one extent is accepted as is.
            object.cx = DrawingMLSTPositiveCoordinate.parse(attrs.getValue("cx"));
        }

        // cy
        if (attrs.getValue("cy") != null) {
            object.cy = DrawingMLSTPositiveCoordinate.parse(attrs.getValue("cy"));
        }
    }

    // end of Handler
}
