/*
 * Turns an a:innerShdw element into an InnerShadowFormat. startElement parses blurRad, dist and
 * dir, builds an enabled shadow from the values that are present and stores it in the state only
 * when getTagName() is effectLst. endElement then sets that shadow's color from state.fillColor
 * and its opacity from computeAlpha, so the color child must be parsed in between.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInnerShadowEffect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import org.xml.sax.Attributes;

/**
 * <a:innerShdw>
 */
final class InnerShadowHandler extends ParseContextDrawingHandler {
	
	public InnerShadowHandler(HandlerContext context) {
	    super(context, new String[0]);
	}

    @Override
    public final void endElement(String uri) {
        if(getTagName().equals("effectLst")) {
            DrawingMLMSOColor shadowOuterClr = getState().fillColor;
            InnerShadowFormat innerShadow = getState().innerShadow;
            
            innerShadow.setColor(shadowOuterClr);//set the shadow color
            double alpha = getState().computeAlpha();//return [0..255]
            // Maps computeAlpha's 0..255 to a 0..1 opacity, for example 51 becomes 0.2.
            alpha /= 255;
            innerShadow.setDoubleProperty(InnerShadowFormat.OPACITY_KEY, alpha);//set the shadow opacity
        }
        
        // Reset even when the tag is not effectLst, so the shadow color never carries over to the
        // next color consumer.
        getState().fillColor = null;
    }

    @Override
    public final void startElement(String uri, Attributes attrs) {
        // The parsed effect only holds the attributes that were present; null fields are skipped
        // below so the format keeps its own defaults.
        DrawingMLCTInnerShadowEffect shadowEffect = new DrawingMLCTInnerShadowEffect();
        if(attrs.getValue("blurRad") != null) {
            shadowEffect.blurRad = DrawingMLSTPositiveCoordinate.parse(attrs.getValue("blurRad"));
        }
        
        if(attrs.getValue("dist") != null) {
            shadowEffect.dist = DrawingMLSTPositiveCoordinate.parse(attrs.getValue("dist"));
        }
        
        if(attrs.getValue("dir") != null) {
            shadowEffect.dir = DrawingMLSTPositiveFixedAngle.parse(attrs.getValue("dir"));
        }
        
        InnerShadowFormat innerShadow = new InnerShadowFormat();
        // Enabled unconditionally: an innerShdw element with no attributes still yields a visible
        // shadow with default settings.
        innerShadow.setEnabled(true);
        
        // Blur radius
        if(shadowEffect.blurRad != null)
            innerShadow.setBlurRadius(shadowEffect.blurRad.value.longValue());
        
        // Shadow direction
        if(shadowEffect.dir != null)
            innerShadow.setDirection(shadowEffect.dir.value.value.intValue());

        if(shadowEffect.dist != null) {
            // The distance is passed as the parsed coordinate value, while blur and direction are
            // converted to long and int first.
            innerShadow.setDistance(shadowEffect.dist.value);
        }
        
        // Outside effectLst the built shadow is dropped and the state is left unchanged.
        if (getTagName().equals("effectLst")) {
            getState().innerShadow = innerShadow;
        }
    }
}
