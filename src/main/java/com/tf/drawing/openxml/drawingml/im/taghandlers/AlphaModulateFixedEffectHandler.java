/*
 * Reads the amt attribute of an alpha modulate fixed effect element into a new
 * DrawingMLCTAlphaModulateFixedEffect held in the inherited object field. There are no child
 * elements, so all the work happens in start.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateFixedEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

import org.xml.sax.Attributes;

public final class AlphaModulateFixedEffectHandler extends TagHandler<DrawingMLCTAlphaModulateFixedEffect> {

    public AlphaModulateFixedEffectHandler(DrawingMLImportContext context) {
        super(context);
    }

    /* (non-Javadoc)
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        // A fresh model object is made on every start, so nothing from an earlier element handled
        // by this instance is carried over.
        object = new DrawingMLCTAlphaModulateFixedEffect();
        
        // amt attribute
        if (attributes.getValue("amt") != null) {
            // An attribute that is present but empty is still non-null and goes to parse as it is.
            // When amt is absent, the else branch sends the literal "100000" through the same
            // parser, so amt is set in both cases.
            object.amt = DrawingMLSTPositivePercentage.parse(attributes.getValue("amt"));
        } else {
            // default is 100%
            object.amt = DrawingMLSTPositivePercentage.parse("100000");
        }
    }
}
