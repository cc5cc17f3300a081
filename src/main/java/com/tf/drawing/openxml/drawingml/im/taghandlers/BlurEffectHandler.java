package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlurEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import org.xml.sax.Attributes;

/**
 * Builds a blur effect model from the rad and grow attributes; absent attributes leave the model
 * defaults in place.
 */
public final class BlurEffectHandler extends TagHandler<DrawingMLCTBlurEffect>{
    
    /**
     * constructor of this class
     * @param im - {@link DrawingMLImportContext}
     */
    public BlurEffectHandler(DrawingMLImportContext im){
        super(im);
    }

    /**
     * handles the start of this tag
     * @param localName - {@link String} local name of this tag
     * @param attributes - {@link Attributes} attributes of this tag
     */
    @Override
    public final void start(String localName, Attributes attributes) {
        super.start(localName, attributes);
        
        object = new DrawingMLCTBlurEffect();
        
        // handle attribute - rad
        if(attributes.getValue("rad") != null){
            // rad is parsed as a positive coordinate, so its range rules live in that parser.
            object.rad = DrawingMLSTPositiveCoordinate.parse(attributes.getValue("rad"));
        }
        
        // handle attribute - grow
        if(attributes.getValue("grow") != null){
            // grow goes through the shared boolean conversion of TagHandler rather than
            // Boolean.parseBoolean.
            object.grow = stringToBoolean(attributes.getValue("grow"));
        }
    }
}
