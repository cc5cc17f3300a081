/*
 * Turns an a:glow element into a GlowFormat in the shared parse state. startElement builds an
 * enabled glow from the rad attribute and stores it only when getTagName() is effectLst.
 * endElement then gives that same glow the color gathered in state.fillColor and an opacity taken
 * from computeAlpha, so the color children must be parsed between the two calls.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.GlowFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

import org.xml.sax.Attributes;

/**
 * <a:glow/>
 */

final class GlowEffectHandler extends ParseContextDrawingHandler {
    public GlowEffectHandler(HandlerContext context) {
        super(context, new String[0]);
    }

    @Override
    public final void endElement(String uri) {
        if(getTagName().equals("effectLst")) {
            DrawingMLMSOColor outerClr = getState().fillColor;
            GlowFormat glow = getState().glow;
            
            glow.setColor(outerClr);//set the glow color
            double alpha = getState().computeAlpha();//return [0..255]
            // computeAlpha yields 0..255 and the glow opacity is a fraction, so 255 becomes 1.0
            // and 128 becomes about 0.502.
            alpha /= 255;
            glow.setDoubleProperty(GlowFormat.opacity, alpha);//set the glow opacity
        }
        // Cleared in every case, so a color read for this glow is not picked up by the next
        // element that reads state.fillColor.
        getState().fillColor = null;
    }

    @Override
    public final void startElement(String uri, Attributes attrs) {
        // A missing rad leaves the radius at 0; a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        long rad = 0;
        if(attrs.getValue("rad") != null) {
            rad = Long.parseLong(attrs.getValue("rad"));
        }
        
        GlowFormat glow = new GlowFormat();
        glow.setBooleanProperty(GlowFormat.enabled, true);
        glow.setLongProperty(GlowFormat.radius, rad);
        
        if (getTagName().equals("effectLst")) {
            getState().glow = glow;
        }
    }
}
