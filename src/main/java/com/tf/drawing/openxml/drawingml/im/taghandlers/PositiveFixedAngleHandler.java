/*
 * Creates a DrawingMLCTPositiveFixedAngle when its element starts. When a val attribute is
 * present, it is stored parsed by the positive fixed angle simple-type parser.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import org.xml.sax.Attributes;

/**
 * Handler for DrawingML:CT_PositiveFixedAngle
 */
public final class PositiveFixedAngleHandler extends TagHandler<DrawingMLCTPositiveFixedAngle> {

    /**
     * Constructor
     */
    public PositiveFixedAngleHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    /**
     * Handle the start tag.
     */
    public final void start(String elementName, Attributes attrs) {
        super.start(elementName, attrs);

        // create a model object
        this.object = new DrawingMLCTPositiveFixedAngle();

        // val
        if (attrs.getValue("val") != null) {
            // Without val the model keeps its default, and this class adds no child handling of
            // its own.
            object.val = DrawingMLSTPositiveFixedAngle.parse(attrs.getValue("val"));
        }
    }

    // end of Handler
}
