/*
 * Reads the fill used for text underlines. Any child that FillPropertiesTagHandler recognizes is
 * routed through a fresh FillPropertiesTagHandler, which sits between this handler and the child's
 * own handler. The fill group is stored when an element named "_EG_FillProperties" reports its
 * end.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextUnderlineFillGroupWrapper;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class TextUnderlineFillGroupHandler extends TagHandler<DrawingMLCTTextUnderlineFillGroupWrapper> {

    private boolean fillHandled = false;
    
    public TextUnderlineFillGroupHandler(DrawingMLImportContext context) {
        super(context);
    }
    
    @Override
    public final void start(String namespaceURI, Attributes attrs) {
        super.start(namespaceURI, attrs);
        object = new DrawingMLCTTextUnderlineFillGroupWrapper();
    }
    
    @Override
    public final void notifyElementEnd(String qName, TagHandler handler) {
        if(qName.equals("_EG_FillProperties")) {
            object._EG_FillProperties = ((DrawingMLEGFillProperties)handler.getObject());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final TagHandler getNewHandler(String qName) {
        if(!fillHandled) {
            FillPropertiesTagHandler h = new FillPropertiesTagHandler(getContext());
            // If the fill group has no handler for this child, nothing is marked, so a later
            // recognized fill can still be accepted. Otherwise the group is parented here and
            // started with null attributes under the name that notifyElementEnd checks, and only
            // the inner handler is returned.
            TagHandler i = h.getHandler(qName);
            if(i != null) {
                h.setParent(this);
                h.start("_EG_FillProperties", null);
                fillHandled = true;
                return i;
            }
        }
        return null;
    }
}
