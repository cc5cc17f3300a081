/*
 * Imports a solid fill element that holds at most one color choice. For picture imports the color
 * is collected in pictureContext: start creates it, and notifyElementEnd merges the
 * ColorChoiceHandler's own context into it. For other imports the color choice model is stored on
 * the fill model instead. getNewHandler creates the ColorChoiceHandler wrapper that the end
 * notification later receives.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

final public class SolidColorFillHandler extends TagHandler<DrawingMLCTSolidColorFillProperties> {

    /** 
     * Color context for the picture's solid filling
     */
    public ColorContext pictureContext = null;
    
    
    public SolidColorFillHandler(DrawingMLImportContext ctx) {
        super(ctx);
        
    }
    
    public final void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        
        object = new DrawingMLCTSolidColorFillProperties();
        
        // Only picture imports get a context; otherwise pictureContext stays null and
        // notifyElementEnd never reads it.
        if (getContext().type == Type.PICTURE) {   
            pictureContext = new ColorContext();
        }
    }
    
    public final void notifyElementEnd(String localName, TagHandler handler) {
        if (getContext().type == Type.PICTURE) {
            if (localName.equals("_EG_ColorChoice")) {
                // The cast expects the ColorChoiceHandler wrapper created in getNewHandler, whose
                // pictureContext holds the parsed color.
                ColorChoiceHandler colorChoiceHandler = (ColorChoiceHandler) handler;
                pictureContext.merge(colorChoiceHandler.pictureContext);
            }
        } else {
            if (localName.equals("_EG_ColorChoice")) {
                object._EG_ColorChoice = (DrawingMLEGColorChoice) handler.getObject();
            }
        }
    }
    
    private boolean colorChoiceHandled = false;

    public final TagHandler getNewHandler(String localName) {
        TagHandler newHandler = null;
        // Only the first element the wrapper recognises is accepted, and any later color element
        // gets null. An unrecognised name does not set the flag.
        if (!colorChoiceHandled) {
            ColorChoiceHandler  colorChoiceHandler = new ColorChoiceHandler(getContext());
            newHandler = colorChoiceHandler.getHandler(localName);
            if (newHandler != null) {
                colorChoiceHandler.setParent(this);
                colorChoiceHandler.start("_EG_ColorChoice", null);  // tell to handler the start of _EG_ColorChoice tag.
                
                colorChoiceHandled = true;
            }
        }

        return newHandler;
    }

}
