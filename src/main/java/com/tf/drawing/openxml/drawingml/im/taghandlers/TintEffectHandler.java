/*
 * Parses a tint effect element into DrawingMLCTTintEffect. hue is read as a positive fixed angle
 * and amt as a fixed percentage; both are optional, and the element has no children.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTintEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import org.xml.sax.Attributes;

public final class TintEffectHandler extends TagHandler<DrawingMLCTTintEffect> {

    public TintEffectHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String namespaceURI, Attributes attrs) {
        super.start(namespaceURI, attrs);
        object = new DrawingMLCTTintEffect();
        // The two checks are independent, so either hue or amt may be set alone, and an absent one
        // keeps the model default.
        if(attrs.getValue("hue") != null) {
            object.hue = DrawingMLSTPositiveFixedAngle.parse(attrs.getValue("hue"));
        } 
        
        if(attrs.getValue("amt") != null) {
            object.amt = DrawingMLSTFixedPercentage.parse(attrs.getValue("amt"));
        } 
    }
    
}
