/*
 * Reads the a attribute of an alpha replace effect element into a new
 * DrawingMLCTAlphaReplaceEffect held in the inherited object field. All work is done in start; no
 * child elements are handled.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaReplaceEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

import org.xml.sax.Attributes;

public final class AlphaReplaceEffectHandler extends TagHandler<DrawingMLCTAlphaReplaceEffect> {

    public AlphaReplaceEffectHandler(DrawingMLImportContext context) {
        super(context);
    }

    /* (non-Javadoc)
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        // The object is created on each start, so each element gets its own model instance.
        object = new DrawingMLCTAlphaReplaceEffect();
        
        // a attribute
        if (attributes.getValue("a") != null) {
            // The value is parsed only when the attribute exists; otherwise no default is written
            // and the field keeps the new object's initial value.
            object.a = DrawingMLSTPositiveFixedPercentage.parse(attributes.getValue("a"));
        }
    }
}
