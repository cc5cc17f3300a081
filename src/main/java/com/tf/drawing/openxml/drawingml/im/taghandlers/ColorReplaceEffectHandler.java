package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorReplaceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * Builds a colour replace effect holding exactly one colour choice; the element itself has no
 * attributes to read.
 */
public final class ColorReplaceEffectHandler extends TagHandler<DrawingMLCTColorReplaceEffect>{
    private boolean colorChoiceAdded;
    
    /**
     * constructor of this class
     * @param im - {@link DrawingMLImportContext}
     */
    public ColorReplaceEffectHandler(DrawingMLImportContext im){
        super(im);
        colorChoiceAdded = false;
    }

    /**
     * handles the start of this tag
     * @param localName - {@link String} local name of this tag
     * @param attributes - {@link Attributes} attributes of this tag
     */
    @Override
    public final void start(String localName, Attributes attributes) {
        super.start(localName, attributes);
        object = new DrawingMLCTColorReplaceEffect();
    }
    
    /**
     * handles the end of a child tag
     * @param localName - {@link String} local name of the child tag
     * @param childHandler - {@link TagHandler}
     */
    @Override
    public final void notifyElementEnd(String localName, TagHandler childHandler) {
        // "_EG_ColorChoice" is the synthetic name given when the choice handler is started in
        // getNewHandler, not a tag in the document.
        if(localName.equals("_EG_ColorChoice")){
            object._EG_ColorChoice = (DrawingMLEGColorChoice)childHandler.getObject();
        }
    }
    
    /**
     * returns a new handler for the tag associated with this handler
     * @param localName - {@link String} local name of the child tag
     * @return {@link TagHandler}
     */
    @Override
    public final TagHandler<?> getNewHandler(String localName) {
        // Only the first recognised colour child is taken; once one is added every later child
        // returns null.
        if(!colorChoiceAdded){
            ColorChoiceHandler colorChoiceHandler = new ColorChoiceHandler(getContext());
            
            // The flag is set only when the choice handler recognises the tag, so unknown children
            // before the colour do not use up the single slot.
            TagHandler<?> handler = colorChoiceHandler.getHandler(localName);
            if(handler != null){
                colorChoiceHandler.setParent(this);
                colorChoiceHandler.start("_EG_ColorChoice", null);
                colorChoiceAdded = true;
                return handler;
            } else{
                return null;
            }
        } else{
            return null;
        }
    }
}
