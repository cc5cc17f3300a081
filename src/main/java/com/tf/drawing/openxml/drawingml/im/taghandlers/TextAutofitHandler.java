/*
 * Handles a text autofit element that picks one of three modes: no autofit, normal autofit or
 * shape autofit. Only normAutofit has content, which is read through a NormalAutofitHandler. The
 * other two modes are consumed by pass-through handlers and turned into empty model objects. start
 * makes the DrawingMLEGTextAutofit container, and notifyElementEnd puts the chosen mode's object
 * into it.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNoAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNormalAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextShapeAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextAutofit;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * An element handler which handles mutually exclusive properties;
 * &lt;xsd:choice&gt; in XML schema. 
 */
public final class TextAutofitHandler extends NamedElementHandler<DrawingMLEGTextAutofit> {
    
    /**
     * Set once any of the three mode handlers is created, so a second mode element gets null from
     * getNewHandler.
     */
    private boolean childHandled = false;
    
    public TextAutofitHandler(DrawingMLImportContext importer) {
        super(importer);
    }
    
    @Override
    public final void start(String tagName, Attributes attrs) {
        super.start(tagName, attrs);

        object = new DrawingMLEGTextAutofit();
    } 
    
    @Override
    public final TagHandler getNewHandler(String tagName) {
        
        if (!childHandled) {
            if (tagName.equals("noAutofit")) {
                // The two empty modes both use a pass-through handler, so which mode was chosen is
                // known later only from tagName.
                PassThroughTagHandler handler = new PassThroughTagHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
                
            } else if (tagName.equals("normAutofit")) {
                NormalAutofitHandler handler = new NormalAutofitHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
                
            } else if (tagName.equals("spAutoFit")) {
                PassThroughTagHandler handler = new PassThroughTagHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
            } 
        }
        return null;
    }
    	
    @Override
    public final void notifyElementEnd(String tagName, TagHandler childHandler) {
        
        if (tagName.equals("noAutofit")) {
            // For the pass-through modes the child's result is not read; a new empty object of the
            // matching type is stored instead.
            object.object = new DrawingMLCTTextNoAutofit();
            
        } else if (tagName.equals("normAutofit")) {
            // Only normAutofit takes the child's parsed object, cast to the normal autofit type.
            object.object = (DrawingMLCTTextNormalAutofit) childHandler.getObject();
            
        } else if (tagName.equals("spAutoFit")) {
            object.object = new DrawingMLCTTextShapeAutofit();
            
        }
        
        super.notifyElementEnd(tagName, childHandler);
    }
    	
}
