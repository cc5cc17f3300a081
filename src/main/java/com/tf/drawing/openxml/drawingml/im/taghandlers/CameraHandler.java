package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCamera;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSphereCoords;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFOVAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

import org.xml.sax.Attributes;

/**
 * Builds a camera model; prst is kept as the raw string while fov and zoom are parsed into their
 * simple types.
 */
public final class CameraHandler extends TagHandler<DrawingMLCTCamera>{
    private boolean rotAdded;
    
    /**
     * constructor of this class
     * @param im - {@link DrawingMLImportContext}
     */
    public CameraHandler(DrawingMLImportContext im){
        super(im);
        rotAdded = false;
    }

    /**
     * handles the start of this tag
     * @param localName - {@link String} local name of this tag
     * @param attributes - {@link Attributes} attributes of this tag
     */
    @Override
    public final void start(String localName, Attributes attributes) {
        super.start(localName, attributes);
        
        object = new DrawingMLCTCamera();
        
        // handle attribute - prst
        String prstStr = attributes.getValue("prst");
        if(prstStr != null){
            object.prst = prstStr;
        }
        
        // handle attribute - fov
        String fovStr = attributes.getValue("fov");
        if(fovStr != null){
            // fov is parsed as a field-of-view angle and zoom as a positive percentage, so those
            // parsers decide how out-of-range text is handled.
            object.fov = DrawingMLSTFOVAngle.parse(fovStr);
        }
        
        // handle attribute - zoom
        String zoomStr = attributes.getValue("zoom");
        if(zoomStr != null){
            object.zoom = DrawingMLSTPositivePercentage.parse(zoomStr);
        }
    }
    
    /**
     * returns a new handler for the tag associated with this handler
     * @param localName - {@link String} local name of the child tag
     * @return {@link TagHandler}
     */
    @Override
    public final TagHandler<?> getNewHandler(String localName) {
        // Only the first rot child gets a handler; any later rot returns null and is skipped, so
        // the first rotation wins.
        if(localName.equals("rot") && !rotAdded){
            SphereCoordsHandler handler = new SphereCoordsHandler(getContext());
            handler.setParent(this);
            rotAdded = true;
            return handler;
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
        // This relies on getNewHandler having handed out a SphereCoordsHandler for "rot", making
        // the cast hold.
        if(localName.equals("rot")){
            object.rot = (DrawingMLCTSphereCoords)childHandler.getObject();
        }
    }
}
