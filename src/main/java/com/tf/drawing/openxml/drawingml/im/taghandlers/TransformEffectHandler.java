/*
 * Parses a transform effect into DrawingMLCTTransformEffect. sx and sy are read as percentages, kx
 * and ky as fixed angles, and tx and ty as coordinates. Everything comes from attributes in start,
 * and no child elements are handled.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransformEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

import org.xml.sax.Attributes;

public final class TransformEffectHandler extends TagHandler<DrawingMLCTTransformEffect> {

    public TransformEffectHandler(DrawingMLImportContext context) {
        super(context);
    }
    
    @Override
    public final void start(String namespaceURI, Attributes attrs) {
        super.start(namespaceURI, attrs);
        object = new DrawingMLCTTransformEffect();
        // Each of the six attributes is optional and checked on its own, so an absent one leaves
        // its field at the model default. For example, an element carrying only kx and ty sets
        // just those two fields and leaves the other four untouched.
        if(attrs.getValue("sx") != null) {
            object.sx = DrawingMLSTPercentage.parse(attrs.getValue("sx"));
        }
        
        if(attrs.getValue("sy") != null) {
            object.sy = DrawingMLSTPercentage.parse(attrs.getValue("sy"));
        }

        if(attrs.getValue("kx") != null) {
            object.kx = DrawingMLSTFixedAngle.parse(attrs.getValue("kx"));
        }

        if(attrs.getValue("ky") != null) {
            object.ky = DrawingMLSTFixedAngle.parse(attrs.getValue("ky"));
        }

        if(attrs.getValue("tx") != null) {
            object.tx = DrawingMLSTCoordinate.parse(attrs.getValue("tx"));
        }

        if(attrs.getValue("ty") != null) {
            object.ty = DrawingMLSTCoordinate.parse(attrs.getValue("ty"));
        }

    }
}
