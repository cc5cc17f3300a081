/*
 * Reads a graphic data element: start records its uri attribute and, for picture imports, creates
 * an empty AutoShapeContext. A pic child gets a PictureHandler, whose context is merged into that
 * AutoShapeContext when the child ends. Any other child tag is passed to the handler given at
 * construction. Every child that reports its end here also has its model object added to the
 * objects list.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.AutoShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGraphicalObjectData;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * Handler for the CT_GraphicalObjectData
 */
public final class GraphicalObjectDataTagHandler 
            extends TagHandler<DrawingMLCTGraphicalObjectData>{

    // pictureContext
    AutoShapeContext pictureContext = null;
    /**
     * Supplied by the owner and asked for every child tag other than pic; when null, such tags get
     * no handler.
     */
    private TagHandler parentHandler = null;
    
    public GraphicalObjectDataTagHandler(DrawingMLImportContext context, TagHandler handler){
        super(context);
        this.parentHandler = handler;
    }

    @Override
    public void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        object = new DrawingMLCTGraphicalObjectData();
        
        String value = null;
        
        //атрибут uri
        value = attributes.getValue("uri");
        if (value != null) {
            object.uri = value;
        }
        
        // Created only for picture imports, so outside them the field stays null and the pic merge
        // below never runs.
        if(getContext().type == Type.PICTURE) {
            pictureContext = new AutoShapeContext();            
        }
        
    }

    @Override
    public TagHandler getNewHandler(String uri){        
        if(uri.equals("pic")){
            TagHandler handler = new PictureHandler(getContext());
            handler.setParent(this);
            return handler;
        }else{
            // The parent is asked for a handler, and its result is returned to the caller.
            if(parentHandler!=null) { //делегирует работу
                return parentHandler.getNewHandler(uri);
            }
            return null;
        }
    }

    @Override
    public void notifyElementEnd(String uri, TagHandler handler) {
        if(getContext().type == Type.PICTURE) {
            if (uri.equals("pic")) {
                PictureHandler pictureHandler = (PictureHandler) handler;
                (pictureContext).merge(pictureHandler.getPictureContext());
            }
        }
        // Runs for every reported child in both import modes, so each child's model object must be
        // a DrawingMLObject or the cast fails.
        object.objects.add((DrawingMLObject) handler.getObject());
        super.notifyElementEnd(uri, handler);
    }


}
