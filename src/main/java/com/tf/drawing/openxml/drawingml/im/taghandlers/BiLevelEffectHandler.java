/*
 * Creates a DrawingMLCTBiLevelEffect and fills its threshold from the element's thresh attribute.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBiLevelEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

import org.xml.sax.Attributes;

public final class BiLevelEffectHandler extends TagHandler<DrawingMLCTBiLevelEffect> {
    public BiLevelEffectHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String tagName, Attributes atts) {
        super.start(tagName, atts);
        this.object = new DrawingMLCTBiLevelEffect();

        // Without thresh the field keeps the model's default; BlipSequenceChoiceHandler reads
        // thresh.value from this model in picture mode.
        if(atts.getValue("thresh") != null){
            object.thresh = DrawingMLSTPositiveFixedPercentage.parse(atts.getValue("thresh"));
        }
    }
}
