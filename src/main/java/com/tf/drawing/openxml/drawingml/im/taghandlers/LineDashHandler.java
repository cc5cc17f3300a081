/*
 * Handles a line dash element whose single child is either a preset dash or a custom dash stop
 * list. start builds an empty DrawingMLEGLineDashProperties and, for picture imports, a
 * LineFormatContext. getNewHandler gives the first prstDash or custDash child its handler.
 * notifyElementEnd then either merges the preset's line format into lineFormat or, for other
 * imports, stores the child's model object.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDashStopList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetLineDashProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineDashProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * An element handler which handles mutually exclusive properties;
 * &lt;xsd:choice&gt; in XML schema. 
 */
public final class LineDashHandler extends NamedElementHandler<DrawingMLEGLineDashProperties> {
    
    /**
     * Created in start only for picture imports and null otherwise; notifyElementEnd uses it only
     * on the picture path, where start has already set it.
     */
    LineFormatContext lineFormat = null;
    
    /**
     * Set by the first prstDash or custDash child; after that, getNewHandler returns null for both
     * tags.
     */
    private boolean childHandled = false;
    
    public LineDashHandler(DrawingMLImportContext importer) {
        super(importer);
    }
    
    @Override
    public final void start(String tagName, Attributes attrs) {
        super.start(tagName, attrs);

        object = new DrawingMLEGLineDashProperties();
        if (getContext().type == Type.PICTURE) {
        	lineFormat = new LineFormatContext();
        }
    } 
    
    @Override
    public final TagHandler getNewHandler(String tagName) {
        
        if (!childHandled) {
            if (tagName.equals("prstDash")) {
                PresetLineDashHandler handler = new PresetLineDashHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
                
            } else if (tagName.equals("custDash")) {
                DashStopListHandler handler = new DashStopListHandler(getContext());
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
        	// only preset dashes are carried over in picture mode
        	if(tagName.equals("prstDash")){
	        	PresetLineDashHandler prstDashHandler = (PresetLineDashHandler)childHandler;
	        	// Folds the preset handler's line format into the context that start created.
	        	lineFormat.merge(prstDashHandler.lineFormatContext);
	        }
        } else {
	        if (tagName.equals("prstDash")) {
	            // On the non-picture path, the child's parsed object becomes the chosen
	            // alternative, cast to the type its tag implies.
	            object.object = (DrawingMLCTPresetLineDashProperties) childHandler.getObject();
	            
	        } else if (tagName.equals("custDash")) {
	            object.object = (DrawingMLCTDashStopList) childHandler.getObject();
	        }
        }
        
        super.notifyElementEnd(tagName, childHandler);
    }
    	
}
