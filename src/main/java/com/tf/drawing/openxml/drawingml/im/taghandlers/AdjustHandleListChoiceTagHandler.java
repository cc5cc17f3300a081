/*
 * Builds a DrawingMLCTAdjustHandleListChoice from an element that holds one adjust handle, either
 * ahXY or ahPolar. start creates the empty model object. getNewHandler hands out a child handler
 * only for the first recognized child. notifyElementEnd stores that child's finished object in the
 * model's single object field and then passes the notification to the parent class.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjustHandleListChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPolarAdjustHandle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTXYAdjustHandle;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * An Adapter to import AdjustHandleListChoice element.
 */
public final class AdjustHandleListChoiceTagHandler extends NamedElementHandler<DrawingMLCTAdjustHandleListChoice> {
    
    /**
     * Set once either child handler is handed out, and never reset. After that, getNewHandler
     * returns null for every child, so a second ahXY or ahPolar inside the same element is not
     * parsed.
     */
    private boolean hasChoice = false;
    
    public AdjustHandleListChoiceTagHandler(DrawingMLImportContext context) {
        super(context);
    }
    
    @Override
    public void start(String uri, Attributes attrs) {

        super.start(uri, attrs);

        // The model object is created after super.start, and notifyElementEnd writes into it, so
        // start must run before any child ends.
        object = new DrawingMLCTAdjustHandleListChoice();
    }

    @Override
    public TagHandler getNewHandler(String uri) {
        
        // Unknown child names, and any child after the first accepted one, fall through to the
        // null return.
        if (!hasChoice) {
            // xy
            if(uri.equals("ahXY")) {
                XYAdjustHandleHandler newXYHandler = new XYAdjustHandleHandler(getContext());
                newXYHandler.setParent(this);
                
                hasChoice = true;
                return newXYHandler;
    
            } else if(uri.equals("ahPolar")) {
                PolarAdjustHandleHandler newPolarHandler = new PolarAdjustHandleHandler(getContext());
                newPolarHandler.setParent(this);
                
                hasChoice = true;
                return newPolarHandler;
            }
        }
                
        return null;
    }

    
    @Override
    public void notifyElementEnd(String uri, TagHandler adapter) {
        // Both branches write the same object field with different types, so the field holds
        // whichever handle kind was parsed. Other names leave it unchanged.
        if(uri.equals("ahXY")) {
            object.object = (DrawingMLCTXYAdjustHandle)adapter.getObject();
        } else if(uri.equals("ahPolar")) {
            object.object = (DrawingMLCTPolarAdjustHandle)adapter.getObject();
        }
        
        super.notifyElementEnd(uri, adapter);
    }
}
