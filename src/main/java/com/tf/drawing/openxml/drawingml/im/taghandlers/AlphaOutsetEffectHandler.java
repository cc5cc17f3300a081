/*
 * Reads the rad attribute of an alpha outset effect element into a new
 * DrawingMLCTAlphaOutsetEffect kept in the inherited object field. The element is handled entirely
 * in start, with no child handlers.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaOutsetEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

import org.xml.sax.Attributes;

public final class AlphaOutsetEffectHandler extends TagHandler<DrawingMLCTAlphaOutsetEffect> {

    public AlphaOutsetEffectHandler(DrawingMLImportContext context) {
        super(context);
    }

    /* (non-Javadoc)
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        // A new object is created before the attribute is read, so a missing rad leaves the field
        // at whatever the new object starts with.
        object = new DrawingMLCTAlphaOutsetEffect();
        
        // rad attribute
        if (attributes.getValue("rad") != null) {
            // Unlike amt in the modulate fixed handler, rad gets no default here; only a non-null
            // attribute value is parsed and stored.
            object.rad = DrawingMLSTCoordinate.parse(attributes.getValue("rad"));
        }
    }
}
