/*
 * Collects a list of tab stops. Each "tab" child is parsed by a new TextTabStopHandler parented to
 * this handler, and when that child ends its model is appended to the list's tabs.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextTabStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextTabStopList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class TextTabStopListHandler extends TagHandler<DrawingMLCTTextTabStopList> {

    public TextTabStopListHandler(DrawingMLImportContext context) {
        super(context);
    }
    
    @Override
    public final void start(String namespace, Attributes attrs) {
        super.start(namespace, attrs);
        object = new DrawingMLCTTextTabStopList();
    }
    
    @Override
    public final TagHandler getNewHandler(String qName) {
        // There is no once-only flag here, unlike the single-child handlers, so any number of tab
        // elements are accepted.
        if(qName.equals("tab")) {
            TagHandler handler = new TextTabStopHandler(getContext());
            handler.setParent(this);
            return handler;
        }
        return null;
    }
    
    @Override
    public final void notifyElementEnd(String qName, TagHandler handler) {
        if(qName.equals("tab")) {
            // Each entry is appended as its tab ends, so tabs keeps document order; three tab
            // elements give three entries, first to last.
            object.tabs.add((DrawingMLCTTextTabStop)handler.getObject());
        }
    }

}
