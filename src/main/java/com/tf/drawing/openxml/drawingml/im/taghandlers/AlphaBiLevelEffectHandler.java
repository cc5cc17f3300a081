/*
 * Builds a DrawingMLCTAlphaBiLevelEffect model object when its element starts. It copies the
 * optional thresh attribute through the positive fixed percentage parser, and this class overrides
 * only start.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaBiLevelEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

import org.xml.sax.Attributes;

/**
 * Handler for DrawingML:CT_AlphaBiLevelEffect
 */
public final class AlphaBiLevelEffectHandler extends TagHandler<DrawingMLCTAlphaBiLevelEffect> {

    /**
     * Constructor
     */
    public AlphaBiLevelEffectHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    /**
     * Handle the start tag.
     */
    public final void start(String elementName, Attributes attrs) {
        super.start(elementName, attrs);

        // create a model object
        this.object = new DrawingMLCTAlphaBiLevelEffect();

        // thresh
        String attr = attrs.getValue("thresh");
        // When thresh is absent the field keeps whatever default the model class gives it, and
        // nothing is parsed.
        if (attr != null) {
            object.thresh = DrawingMLSTPositiveFixedPercentage.parse(attr);
        }
    }

    // end of Handler
}
