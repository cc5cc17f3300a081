/*
 * Reads a graphic object element, whose only accepted child is graphicData. getNewHandler creates
 * a GraphicalObjectDataTagHandler and hands it the parent handler given at construction, so
 * unknown children further down are delegated back to that parent. When graphicData ends, picture
 * imports merge its AutoShapeContext into this handler's own, which callers read through
 * getPictureContext; other imports store the parsed data model instead.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.AutoShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGraphicalObject;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGraphicalObjectData;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * Handler for the CT_GraphicalObject
 */ 
public final class GraphicalObjectTagHandler extends TagHandler<DrawingMLCTGraphicalObject>{

    private AutoShapeContext pictureContext = null;
    /**
     * Passed through to the graphicData handler and never consulted here directly.
     */
    private TagHandler parentHandler = null;
    
    //обработчики
    private boolean graphicDataHandled = false;

    
    public GraphicalObjectTagHandler(DrawingMLImportContext context, TagHandler handler){
        super(context);
        this.parentHandler = handler;
    }

    @Override
    public void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        object = new DrawingMLCTGraphicalObject(); 
        
        // Only picture imports get a context; elsewhere getPictureContext returns null.
        if(getContext().type == Type.PICTURE) {
            pictureContext = new AutoShapeContext();            
        }
        
    }

    /**
     * @return the picture read from the graphicData (picture imports only; null otherwise)
     */
    public AutoShapeContext getPictureContext() {
        return pictureContext;
    }

    @Override
    public void notifyElementEnd(String uri, TagHandler handler) {
        if(getContext().type == Type.PICTURE) {
            if (uri.equals("graphicData")) {
                GraphicalObjectDataTagHandler graphicalObjectDataTagHandler =
                        (GraphicalObjectDataTagHandler) handler;
                // Merges into the context made in start, which exists because this branch, like
                // that one, runs only in picture imports.
                pictureContext.merge(graphicalObjectDataTagHandler.pictureContext);
            }
        }else{
            if(uri.equals("graphicData")){
                object.graphicData = (DrawingMLCTGraphicalObjectData)handler.getObject();
            }
        }
    }
    
    /**
     * Creates the handler for the given child tag, or returns null if the tag
     * is not handled here or has already been handled.
     */
    @Override
    public TagHandler getNewHandler(String uri) {
        TagHandler taghandler = null;
        
        // A repeated graphicData falls through and gets null, as does any other tag.
        if((uri.equals("graphicData"))&&(!graphicDataHandled)) {
            GraphicalObjectDataTagHandler handler = new GraphicalObjectDataTagHandler(getContext(),parentHandler);
            handler.setParent(this);
            
            graphicDataHandled = true;
            return handler;
        } 
        
        return taghandler;
    }
    
}
