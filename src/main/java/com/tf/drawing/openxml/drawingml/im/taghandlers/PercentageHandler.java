/*
 * Creates a DrawingMLCTPercentage when its element starts and fills val by parsing the attribute
 * with the percentage simple-type parser. When the attribute is missing, val is left untouched.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPercentage;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

import org.xml.sax.Attributes;

/**
 * Handler for DrawingML:CT_Percentage
 */
public final class PercentageHandler extends TagHandler<DrawingMLCTPercentage> {
    /**
     * Constructor
     */
    public PercentageHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    /**
     * Handle the start tag.
     */
    public final void start(String elementName, Attributes attrs) {
        super.start(elementName, attrs);

        // create a model object
        this.object = new DrawingMLCTPercentage();

        // val
        if (attrs.getValue("val") != null) {
            // Parsing happens once per element start, and this class adds no child handling, so
            // val is the only data captured.
            object.val = DrawingMLSTPercentage.parse(attrs.getValue("val"));
        }
    }

    // end of Handler
}
