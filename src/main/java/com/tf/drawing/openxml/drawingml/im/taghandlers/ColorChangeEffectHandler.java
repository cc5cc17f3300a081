package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorChangeEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * Builds a colour change effect holding one clrFrom and one clrTo colour, each accepted at most
 * once.
 */
public final class ColorChangeEffectHandler extends TagHandler<DrawingMLCTColorChangeEffect>{
    private boolean clrFromAdded;
    private boolean clrToAdded;
    
    /**
     * constructor of this class
     * @param im - {@link DrawingMLImportContext}
     */
    public ColorChangeEffectHandler(DrawingMLImportContext im){
        super(im);
        
        clrFromAdded = false;
        clrToAdded = false;
    }

    /**
     * handles the start of this tag
     * @param localName - {@link String} local name of this tag
     * @param attributes - {@link Attributes} attributes of this tag
     */
    @Override
    public final void start(String localName, Attributes attributes) {
        super.start(localName, attributes);
        
        object = new DrawingMLCTColorChangeEffect();
        
        // handle attribute - useA
        String useAStr = attributes.getValue("useA");
        if(useAStr != null){
            // useA goes through the shared boolean conversion; when absent the model default
            // stays.
            object.useA = stringToBoolean(useAStr);
        }
    }
    
    /**
     * returns a new handler for the tag associated with this handler
     * @param localName - {@link String} local name of the child tag
     * @return {@link TagHandler}
     */
    @Override
    public final TagHandler<?> getNewHandler(String localName) {
        // Each colour name has its own flag, so a repeated clrFrom cannot block clrTo and the
        // other way round.
        if(localName.equals("clrFrom")){
            if(!clrFromAdded){
                ColorTagHandler handler = new ColorTagHandler(getContext());
                handler.setParent(this);
                clrFromAdded = true;
                return handler;
            }
        } else if(localName.equals("clrTo")){
            if(!clrToAdded){
                ColorTagHandler handler = new ColorTagHandler(getContext());
                handler.setParent(this);
                clrToAdded = true;
                return handler;
            }
        }
        return null;
    }
    
    /**
     * handles the end of a child tag
     * @param localName - {@link String} local name of the child tag
     * @param childHandler - {@link TagHandler}
     */
    @Override
    public final void notifyElementEnd(String localName, TagHandler childHandler) {
        // Both children are produced by ColorTagHandler, which is why either result can be cast to
        // DrawingMLCTColor.
        if(localName.equals("clrFrom")){
            object.clrFrom = (DrawingMLCTColor)childHandler.getObject();
        } else if(localName.equals("clrTo")){
            object.clrTo = (DrawingMLCTColor)childHandler.getObject();
        }
    }
}
