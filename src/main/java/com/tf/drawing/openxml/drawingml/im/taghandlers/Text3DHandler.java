/*
 * Handles a text 3D element that holds either a 3D shape description (sp3d) or flat text (flatTx).
 * start creates an empty DrawingMLEGText3D, and getNewHandler gives the first of these children a
 * Shape3DHandler or a FlatTextTagHandler. notifyElementEnd stores that child's parsed object as
 * the container's one alternative. There is no picture branch here, so every import type stores
 * the model object.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFlatText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGText3D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * An element handler which handles mutually exclusive properties;
 * &lt;xsd:choice&gt; in XML schema. 
 */
public final class Text3DHandler extends NamedElementHandler<DrawingMLEGText3D> {
    
    /**
     * Ensures only the first sp3d or flatTx child is parsed; later ones get null from
     * getNewHandler.
     */
    private boolean childHandled = false;
    
    public Text3DHandler(DrawingMLImportContext importer) {
        super(importer);
    }
    
    @Override
    public final void start(String tagName, Attributes attrs) {
        super.start(tagName, attrs);

        object = new DrawingMLEGText3D();
    } 
    
    @Override
    public final TagHandler getNewHandler(String tagName) {
        
        if (!childHandled) {
            if (tagName.equals("sp3d")) {
                Shape3DHandler handler = new Shape3DHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
                
            } else if (tagName.equals("flatTx")) {
                FlatTextTagHandler handler = new FlatTextTagHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
            } 
        }
        return null;
    }
    	
    @Override
    public final void notifyElementEnd(String tagName, TagHandler childHandler) {
        
        if (tagName.equals("sp3d")) {
            // The cast follows the tag and relies on getNewHandler having paired sp3d with
            // Shape3DHandler and flatTx with FlatTextTagHandler.
            object.object = (DrawingMLCTShape3D) childHandler.getObject();
            
        } else if (tagName.equals("flatTx")) {
            object.object = (DrawingMLCTFlatText) childHandler.getObject();
            
        }
        
        super.notifyElementEnd(tagName, childHandler);
    }
    	
}
