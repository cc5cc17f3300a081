/*
 * Reads a group transform: start parses the rot angle and the flipH and flipV flags when present,
 * and getNewHandler gives each of the four children its own handler. off and chOff are both read
 * as points and ext and chExt as positive sizes, so the same handler types serve the group's own
 * coordinates and its child coordinates. notifyElementEnd tells them apart only by tag name and
 * stores each result in its field. Each child is accepted once, tracked by one flag per name.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGroupTransform2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

import org.xml.sax.Attributes;

/**
 * Handler for the CT_GroupTransform2D
 */
public final class GroupTransform2DTagHandler extends TagHandler<DrawingMLCTGroupTransform2D>{

    //обработчики
    private boolean offHandled = false;
    private boolean extHandled = false;
    private boolean chOffHandled = false;
    private boolean chExtHandled = false;
    
    public GroupTransform2DTagHandler(DrawingMLImportContext context){
        super(context);
    }

    @Override
    public void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        object = new DrawingMLCTGroupTransform2D();
        String value = null;
        
        //атрибут rot
        value = attributes.getValue("rot");
        if (value != null) {
            // Parsed by the angle type; the raw attribute text is not kept.
            object.rot = DrawingMLSTAngle.valueOf(value);
        }
        
        //атрибут flipH
        value = attributes.getValue("flipH");
        if (value != null) {
            object.flipH = stringToBoolean(value);
        }
        
        //атрибут flipV
        value = attributes.getValue("flipV");
        if (value != null) {
            object.flipV = stringToBoolean(value);
        }
        
    }

    @Override
    public void notifyElementEnd(String uri, TagHandler handler) {
        // An ended child with any other name is ignored, leaving the fields as the model
        // constructor set them.
        if(uri.equals("off")){
            object.off = (DrawingMLCTPoint2D)handler.getObject();
        }
        else if(uri.equals("ext")){
            object.ext = (DrawingMLCTPositiveSize2D)handler.getObject();
        }
        
        else if(uri.equals("chOff")){
            object.chOff = (DrawingMLCTPoint2D)handler.getObject();
        }
        
        else if(uri.equals("chExt")){
            object.chExt = (DrawingMLCTPositiveSize2D)handler.getObject();
        }
        
    }
    
    /**
     * Creates the handler for the given child tag, or returns null if the tag
     * is not handled here or has already been handled.
     */
    @Override
    public TagHandler getNewHandler(String uri) {
        TagHandler taghandler = null;
        
        // The flag is set when the handler is created, so a repeat of the same tag falls through
        // to the null return.
        if(uri.equals("off")) {
            if(!offHandled) {
                Point2DHandler handler = new Point2DHandler(getContext());
                handler.setParent(this);
                
                offHandled = true;
                return handler;
            }
        } else if(uri.equals("ext")) {
            if(!extHandled) {
                PositiveSize2DHandler handler = new PositiveSize2DHandler(getContext());
                handler.setParent(this);
                
                extHandled = true;
                return handler;
            }
        } else if(uri.equals("chOff")) {
            // chOff shares Point2DHandler with off; only the tag name checked in notifyElementEnd
            // decides which field receives the point.
            if(!chOffHandled) {
                Point2DHandler handler = new Point2DHandler(getContext());
                handler.setParent(this);
                
                chOffHandled = true;
                return handler;
            }
        } else if((uri.equals("chExt"))&&(!chExtHandled)) {
            PositiveSize2DHandler handler = new PositiveSize2DHandler(getContext());
            handler.setParent(this);
            
            chExtHandled = true;
            return handler;
        } 
        
        // Never assigned, so every tag that is not accepted gets null.
        return taghandler;
    }
    
}
