/*
 * Handles a bullet color element that either follows the text color (buClrTx) or gives an explicit
 * color (buClr). start creates an empty DrawingMLEGTextBulletColor. getNewHandler gives only the
 * first of these children a handler: a pass-through one for buClrTx and a ColorTagHandler for
 * buClr. notifyElementEnd stores either a follow-text object or the parsed color as the
 * container's alternative.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletColorFollowText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextBulletColor;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * An element handler which handles mutually exclusive properties;
 * &lt;xsd:choice&gt; in XML schema. 
 */
public final class TextBulletColorHandler extends NamedElementHandler<DrawingMLEGTextBulletColor> {
    
    /**
     * Once either child has a handler, later buClrTx or buClr siblings get null.
     */
    private boolean childHandled = false;
    
    public TextBulletColorHandler(DrawingMLImportContext importer) {
        super(importer);
    }
    
    @Override
    public final void start(String tagName, Attributes attrs) {
        super.start(tagName, attrs);

        object = new DrawingMLEGTextBulletColor();
    } 
    
    @Override
    public final TagHandler getNewHandler(String tagName) {
        
        if (!childHandled) {
            if (tagName.equals("buClrTx")) {
                PassThroughTagHandler handler = new PassThroughTagHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
                
            } else if (tagName.equals("buClr")) {
                ColorTagHandler handler = new ColorTagHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
                
            } 
        }

        return null;
    }
    	
    @Override
    public final void notifyElementEnd(String tagName, TagHandler childHandler) {
        
        if (tagName.equals("buClrTx")) {
            // buClrTx has no content to read, so a new follow-text object stands for it.
            object.object = new DrawingMLCTTextBulletColorFollowText();
            
        } else if (tagName.equals("buClr")) {
            // The ColorTagHandler's object is cast to DrawingMLCTColor, matching the handler
            // chosen for buClr.
            object.object = (DrawingMLCTColor) childHandler.getObject();
            
        } 
        
        super.notifyElementEnd(tagName, childHandler);
    }
    	
}
