/*
 * Handles a gradient's shade element, where either a linear shade (lin) or a path shade (path) is
 * given. start makes a DrawingMLEGShadeProperties container and, for picture imports, an empty
 * FillFormatContext. The first lin or path child is parsed by its own handler. When it ends,
 * picture imports merge that handler's fill context into fillFormat, and other imports store the
 * child's model object.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * An element handler which handles mutually exclusive properties;
 * &lt;xsd:choice&gt; in XML schema. 
 */
public final class ShadePropertiesHandler extends NamedElementHandler<DrawingMLEGShadeProperties> {
    
    /**
     * Holds the shade settings merged in from the chosen child; it is null outside picture
     * imports.
     */
    FillFormatContext fillFormat = null;
    
    /**
     * Set when the first lin or path handler is made; after that, both tags get null from
     * getNewHandler.
     */
    private boolean childHandled = false;
    public ShadePropertiesHandler(DrawingMLImportContext importer) {
        super(importer);
    }
    
    @Override
    public final void start(String tagName, Attributes attrs) {
        super.start(tagName, attrs);

        object = new DrawingMLEGShadeProperties();
        if (getContext().type == Type.PICTURE) {
        	fillFormat = new FillFormatContext();
        }
    } 
    
    @Override
    public final TagHandler getNewHandler(String tagName) {
        
        if (!childHandled) {
            if (tagName.equals("lin")) {
                LinearShadeTagHandler handler = new LinearShadeTagHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
                
            } else if (tagName.equals("path")) {
                PathShadePropertiesHandler handler = new PathShadePropertiesHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
            } 
        }

        return null;
    }
    	
    @Override
    public final void notifyElementEnd(String tagName, TagHandler childHandler) {
        
        if (getContext().type == Type.PICTURE) {
        	if (tagName.equals("lin")) {

        		// The linear handler exposes its result as fillFormat and the path handler as
        		// fillContext; both are merged into the same context that start made.
        		fillFormat.merge(((LinearShadeTagHandler) childHandler).fillFormat);
        	
        	} else if (tagName.equals("path")) {
        		
        		fillFormat.merge(((PathShadePropertiesHandler) childHandler).fillContext);
        		
        	}
        } else {
	        if (tagName.equals("lin")) {
	            // For non-picture imports, the child's object is stored, cast to the type its tag
	            // implies.
	            object.object = (DrawingMLCTLinearShadeProperties) childHandler.getObject();
	            
	        } else if (tagName.equals("path")) {
	            object.object = (DrawingMLCTPathShadeProperties) childHandler.getObject();
	        }
        }
        
        super.notifyElementEnd(tagName, childHandler);
    }
    	
}
