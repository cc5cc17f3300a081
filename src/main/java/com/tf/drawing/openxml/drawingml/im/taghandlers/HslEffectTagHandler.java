/*
 * Parses an HSL effect element's hue, saturation and luminance attributes into a
 * DrawingMLCTHSLEffect.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHSLEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import org.xml.sax.Attributes;

/**
 * Handler for the CT_HSLEffect
 */
public final class HslEffectTagHandler extends TagHandler<DrawingMLCTHSLEffect>{

    public HslEffectTagHandler(DrawingMLImportContext context){
        super(context);
    }

    @Override
    public void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        object = new DrawingMLCTHSLEffect();
        // Each attribute is optional and read on its own; a missing one leaves the model's field
        // as constructed. Hue uses the positive fixed angle type, while sat and lum use the fixed
        // percentage type rather than the percentage type the HSL color handler uses.
        if(attributes.getValue("hue") != null)
            object.hue = DrawingMLSTPositiveFixedAngle.valueOf(attributes.getValue("hue"));
        
        if(attributes.getValue("sat") != null){
            object.sat = DrawingMLSTFixedPercentage.valueOf(attributes.getValue("sat"));
        }
        
        if(attributes.getValue("lum") != null){
            object.lum = DrawingMLSTFixedPercentage.valueOf(attributes.getValue("lum"));
        }
        
    }

}
