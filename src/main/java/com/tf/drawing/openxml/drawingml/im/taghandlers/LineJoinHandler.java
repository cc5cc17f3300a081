/*
 * Handles a line join element whose one child names the join kind: round, bevel or miter. start
 * creates the DrawingMLEGLineJoinProperties container and, for picture imports, a
 * LineFormatContext. getNewHandler gives round and bevel a pass-through handler, since only their
 * tag is used, and gives miter its own handler. When the child ends, picture imports record a
 * numeric join style in lineFormat, while other imports store a join model object.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinMiterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinRound;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineJoinProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * An element handler which handles mutually exclusive properties;
 * &lt;xsd:choice&gt; in XML schema. 
 */
public final class LineJoinHandler extends NamedElementHandler<DrawingMLEGLineJoinProperties> {
    
	/**
	 * Null except in picture imports, where start creates it before any child can end.
	 */
	LineFormatContext lineFormat = null;
	
    /**
     * Guards the choice: once one join child has a handler, later round, bevel or miter siblings
     * get null.
     */
    private boolean childHandled = false;

    public LineJoinHandler(DrawingMLImportContext importer) {
        super(importer);
    }
    
    @Override
    public final void start(String tagName, Attributes attrs) {
        super.start(tagName, attrs);

        object = new DrawingMLEGLineJoinProperties();
        if (getContext().type == Type.PICTURE) {
        	lineFormat = new LineFormatContext();
        }
    }
    
    @Override
    public final TagHandler getNewHandler(String tagName) {
        
        if (!childHandled) {
            if (tagName.equals("round")) {
                // Nothing inside round or bevel is read by this handler, so a pass-through handler
                // only consumes them.
                PassThroughTagHandler handler = new PassThroughTagHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
                
            } else if (tagName.equals("bevel")) {
                PassThroughTagHandler handler = new PassThroughTagHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
                
            } else if (tagName.equals("miter")) {
                LineJoinMiterTagHandler handler = new LineJoinMiterTagHandler(getContext());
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
        	// join style codes: 0 bevel, 1 miter, 2 round
        	if (tagName.equals("round")) {
        		lineFormat.joinStyle = 2;
        	} else if (tagName.equals("bevel")) {
        		lineFormat.joinStyle = 0;
        	} else if (tagName.equals("miter")) {
        		// On this path only the style code is recorded; the miter handler's parsed object
        		// is not read.
        		lineFormat.joinStyle = 1;
        	}
        } else {
	        if (tagName.equals("round")) {
	            // Empty model objects stand for round and bevel, while miter takes the child's
	            // parsed object.
	            object.object = new DrawingMLCTLineJoinRound();
	            
	        } else if (tagName.equals("bevel")) {
	            object.object = new DrawingMLCTLineJoinBevel();
	            
	        } else if (tagName.equals("miter")) {
	            object.object =  (DrawingMLCTLineJoinMiterProperties) childHandler.getObject();
	            
	        }
        }
        
        super.notifyElementEnd(tagName, childHandler);
    }
    	
}
