/*
 * Handles a geometry element that holds either a preset or a custom geometry child, and lets only
 * the first of those two be parsed. start creates an empty DrawingMLEGGeometry, getNewHandler
 * passes the chosen child to a PresetGeometryHandler or a CustomGeometry2DHandler, and
 * notifyElementEnd collects that child's result. What gets collected depends on the import context
 * type. Picture imports keep an AutoShapeContext and a guide collection in fields, while other
 * imports store the child's model object in the geometry container.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.GeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.AutoShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCustomGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGGeometry;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import java.util.Collection;

import org.xml.sax.Attributes;

/**
 * An element handler which handles mutually exclusive properties;
 * &lt;xsd:choice&gt; in XML schema. 
 */
public final class GeometryHandler extends NamedElementHandler<DrawingMLEGGeometry> {
    
    /**
     * Set only in picture imports, when a prstGeom or custGeom child ends; it stays null for other
     * import types.
     */
    AutoShapeContext pictureContext = null;
    /**
     * Holds the guides taken from a preset geometry's avLstGuides; a custGeom child leaves it
     * unset.
     */
    Collection<GeomGuide> pathCollection = null;

    
    /**
     * Becomes true when the first prstGeom or custGeom handler is created, so any later prstGeom
     * or custGeom sibling gets null from getNewHandler and the first choice stands.
     */
    private boolean childHandled = false;
    
    public GeometryHandler(DrawingMLImportContext importer) {
        super(importer);
    }
    
    @Override
    public final void start(String tagName, Attributes attrs) {
        super.start(tagName, attrs);

        // A fresh container is made for each element; in picture imports it is created, but
        // notifyElementEnd never fills its object.
        object = new DrawingMLEGGeometry();
    } 
    
    @Override
    public final TagHandler getNewHandler(String tagName) {
        
        if (!childHandled) {
            if (tagName.equals("prstGeom")) {
                PresetGeometryHandler handler = new PresetGeometryHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
                
            } else if (tagName.equals("custGeom")) {
                CustomGeometry2DHandler handler = new CustomGeometry2DHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
            } 
        }

        return null;
    }
    
    @Override
    public final void notifyElementEnd(String tagName, TagHandler childHandler) {

        // The child handler is cast according to the tag name, so each tag checked here must match
        // the handler type that getNewHandler created for it.
        if (getContext().type == Type.PICTURE) {
        	if (tagName.equals("prstGeom")) {
        		
        		PresetGeometryHandler prstGeomHandler = (PresetGeometryHandler) childHandler;
        		// Both values are read straight from the preset handler's fields rather than
        		// through getObject.
        		pictureContext = prstGeomHandler.geometryContext;
        		pathCollection = prstGeomHandler.avLstGuides;
        		
            } else if (tagName.equals("custGeom")) {
            	// A custom geometry builds its picture context on request and supplies no guide
            	// list.
            	pictureContext = ((CustomGeometry2DHandler)childHandler).buildPictureContext();
            }
        } else {
	        if (tagName.equals("prstGeom")) {
	            object.object = (DrawingMLCTPresetGeometry2D) childHandler.getObject();
	            
	        } else if (tagName.equals("custGeom")) {
	            object.object = (DrawingMLCTCustomGeometry2D) childHandler.getObject();
	        }
        }
        
        super.notifyElementEnd(tagName, childHandler);
    }
    	
}
