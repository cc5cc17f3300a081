/*
 * Creates a DrawingMLCTPositivePercentage at element start and sets val from the attribute of that
 * name through the positive percentage parser. That value is the only data this class captures.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositivePercentage;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

import org.xml.sax.Attributes;

/**
 * Handler for DrawingML:CT_PositivePercentage
 */
public final class PositivePercentageHandler extends TagHandler<DrawingMLCTPositivePercentage> {
    /**
     * Constructor
     */
    public PositivePercentageHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    /**
     * Handle the start tag.
     */
    public final void start(String elementName, Attributes attrs) {
        super.start(elementName, attrs);

        // create a model object
        this.object = new DrawingMLCTPositivePercentage();

        // val
        if (attrs.getValue("val") != null) {
            // The attribute is looked up again for parsing after the null test; when it is absent,
            // the model default stays in place.
            object.val = DrawingMLSTPositivePercentage.parse(attrs.getValue("val"));
        }
    }

    // end of Handler
}
