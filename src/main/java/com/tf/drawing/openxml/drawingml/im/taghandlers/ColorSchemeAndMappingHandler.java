package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorMapping;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorSchemeAndMapping;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * Builds a combined colour scheme and colour map; each child is accepted at most once and later
 * duplicates are ignored.
 */
public final class ColorSchemeAndMappingHandler extends TagHandler<DrawingMLCTColorSchemeAndMapping> {
    
    /** boolean value to avoid adding the clrScheme element more than once */
    private boolean clrSchemeAdded;
    
    /** boolean value to avoid adding the clrMap element more than once */
    private boolean clrMapAdded;

    
    /**
     * constructor of this class
     * @param im - {@link DrawingMLImportContext}
     */
    public ColorSchemeAndMappingHandler(DrawingMLImportContext im) {
        super(im);
        
        clrSchemeAdded = false;
        clrMapAdded = false;
    }

    /**
     * handles the start of this tag
     * @param localName - {@link String} local name of this tag
     * @param attributes - {@link Attributes} attributes of this tag
     */
    @Override
    public final void start(String localName, Attributes attributes) {
        super.start(localName, attributes);
        
        object = new DrawingMLCTColorSchemeAndMapping();
    }
    
    /**
     * returns a new handler for the tag associated with this handler
     * @param localName - {@link String} local name of the child tag
     * @return {@link TagHandler}
     */
    @Override
    public final TagHandler<?> getNewHandler(String localName) {
        // Returning null for a repeated child skips it, so the first clrScheme and the first
        // clrMap are the ones kept.
        if(localName.equals("clrScheme")){
            // clrScheme element cannot be added more than once
            if(!clrSchemeAdded){
                ColorSchemeTagHandler handler = new ColorSchemeTagHandler(getContext());
                handler.setParent(this);
                clrSchemeAdded = true;
                return handler;
            } else{
                return null;
            }
        } else if(localName.equals("clrMap")){
            // clrMap element cannot be added more than once
            if(!clrMapAdded){
                ColorMappingHandler handler = new ColorMappingHandler(getContext());
                handler.setParent(this);
                clrMapAdded = true;
                return handler;
            } else{
                return null;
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
        // The casts hold because getNewHandler hands out ColorSchemeTagHandler for clrScheme and
        // ColorMappingHandler for clrMap.
        if(localName.equals("clrScheme")){
            object.clrScheme = (DrawingMLCTColorScheme)childHandler.getObject();
        } else if(localName.equals("clrMap")){
            object.clrMap = (DrawingMLCTColorMapping)childHandler.getObject();
        }
    }
}
