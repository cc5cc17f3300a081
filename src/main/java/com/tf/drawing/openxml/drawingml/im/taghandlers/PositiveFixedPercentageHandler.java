/*
 * Creates a DrawingMLCTPositiveFixedPercentage at element start and fills its val from the
 * attribute of that name. The value is parsed as a positive fixed percentage, the same parser
 * AlphaBiLevelEffectHandler uses for thresh.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedPercentage;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

import org.xml.sax.Attributes;

/**
 * Handler for DrawingML:CT_PositiveFixedPercentage
 */
public final class PositiveFixedPercentageHandler extends TagHandler<DrawingMLCTPositiveFixedPercentage> {

    /**
     * Constructor
     */
    public PositiveFixedPercentageHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    /**
     * Handle the start tag.
     */
    public final void start(String elementName, Attributes attrs) {
        super.start(elementName, attrs);

        // create a model object
        this.object = new DrawingMLCTPositiveFixedPercentage();

        // val
        if (attrs.getValue("val") != null) {
            // An absent val is skipped, so the model keeps its default and no parse is attempted.
            object.val = DrawingMLSTPositiveFixedPercentage.parse(attrs.getValue("val"));
        }
    }

    // end of Handler
}
