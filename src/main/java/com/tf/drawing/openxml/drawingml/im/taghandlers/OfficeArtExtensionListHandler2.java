/*
 * Builds a DrawingMLEGOfficeArtExtensionList from an extension list element. Each ext child gets
 * its own OfficeArtExtensionHandler, and when that child ends, its parsed extension is added to
 * the list, so extensions are appended in document order. Unlike the one-child handlers, there is
 * no flag here: any number of ext children are taken, and other child tags get null.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtension;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * An element handler which collects every ext child into an extension list.
 */
public final class OfficeArtExtensionListHandler2 extends NamedElementHandler<DrawingMLEGOfficeArtExtensionList> {
    
    public OfficeArtExtensionListHandler2(DrawingMLImportContext importer) {
        super(importer);
    }

    @Override
    public final void start(String tagName, Attributes attrs) {
        super.start(tagName, attrs);

        // Created in start so the list exists before the first ext child ends; an element with no
        // ext children leaves it with nothing added.
        object = new DrawingMLEGOfficeArtExtensionList();
    }  
    
    @Override
    public final TagHandler getNewHandler(String tagName) {
        
        if (tagName.equals("ext")) {
           
            OfficeArtExtensionHandler handler = new OfficeArtExtensionHandler(getContext());
            handler.setParent(this);
            return handler;
         
        }
        return null;
    }
   
    @Override
    public final void notifyElementEnd(String tagName, TagHandler childHandler) {
       
        if (tagName.equals("ext")) {
            
            // Called once for each ext end, so the number of additions equals the number of ext
            // children.
            object.addExtension((DrawingMLCTOfficeArtExtension)childHandler.getObject());
       
        }
            
        super.notifyElementEnd(tagName, childHandler);
    }
        
}
