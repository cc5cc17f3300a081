/*
 * Reads a glow effect: the rad attribute plus at most one color choice child. Outside picture
 * import both are stored on DrawingMLCTGlowEffect. In picture import rad is also stored, and a
 * GlowFormatContext takes its radius from rad and its color and alpha from the color child. The
 * color child is found by asking a ColorChoiceHandler wrapper whether it handles the element name.
 * The wrapper is started under "_EG_ColorChoice", the name that notifyElementEnd matches.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.GlowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGlowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import org.xml.sax.Attributes;

/** CT_GlowEffect */
public final class GlowEffectHandler extends TagHandler<DrawingMLCTGlowEffect> {

    /**
     * Created by start only in picture mode. The picture branch of notifyElementEnd writes into
     * it, so start must run first.
     */
    GlowFormatContext glowContext;

    private boolean colorDone;

    public GlowEffectHandler(DrawingMLImportContext context) {
        super(context);
        colorDone = false;
    }

    public void start(final String name, final Attributes atts) {
        super.start(name, atts);
        object = new DrawingMLCTGlowEffect();
        String radValue = atts.getValue("rad");
        if (radValue != null) {
            object.rad = DrawingMLSTPositiveCoordinate.parse(radValue);
        }
        if(getContext().type == Type.PICTURE){
            glowContext = new GlowFormatContext();
            
            // Without rad, the radius keeps GlowFormatContext's initial value.
            if(object.rad != null){
                glowContext.radius = object.rad.value;
            }
        }
        
    }

    public void notifyElementEnd(final String localName, final TagHandler handler) {
        if(getContext().type == Type.PICTURE){
            if (localName.equals("_EG_ColorChoice")) {

                ColorChoiceHandler colorChoiceHandler = (ColorChoiceHandler) handler;
                glowContext.glowColor = colorChoiceHandler.pictureContext
                        .toDrawingColor();
                // Scales alphaValue() to a fraction by dividing by 255, so 255 gives 1.0 and 128
                // gives about 0.502.
                glowContext.alpha = colorChoiceHandler.pictureContext
                        .alphaValue() / 255D;
            }
        }else{
            if (localName.equals("_EG_ColorChoice")) {
                object._EG_ColorChoice = 
                    (DrawingMLEGColorChoice)handler.getObject();
            }
        }
    }

    public TagHandler getNewHandler(final String localName) {
        TagHandler handler = null;

        // Only the first element the wrapper accepts is taken. Names it rejects return null and
        // leave colorDone false.
        if (!colorDone) {
            ColorChoiceHandler colorHandler = new ColorChoiceHandler(getContext());
            handler = colorHandler.getHandler(localName);
            if (handler != null) {
                colorHandler.setParent(this);
                colorHandler.start("_EG_ColorChoice", null);
                colorDone = true;
            }
        }
        return handler;
    }

    
}
