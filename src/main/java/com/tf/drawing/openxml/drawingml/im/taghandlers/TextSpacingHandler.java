/*
 * Reads a text spacing element whose value comes from one child, either a percentage ("spcPct") or
 * a point count ("spcPts"). start makes an empty DrawingMLCTTextSpacing. getNewHandler creates a
 * SpacingPercentHandler or a TextSpacingPointHandler parented to this handler. notifyElementEnd
 * puts the child's finished model into the single object field and then passes the event on to the
 * base class.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacing;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacingPercent;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacingPoint;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class TextSpacingHandler extends TagHandler<DrawingMLCTTextSpacing> {
    
    /**
     * There is one flag per child kind, so each kind gets a handler at most once, but a percent
     * child and a points child can both be accepted.
     */
    private boolean hasPercentHandler = false;
    private boolean hasPointsHandler = false;

    public TextSpacingHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String namespaceURI, Attributes attrs) {
        super.start(namespaceURI, attrs);
        object = new DrawingMLCTTextSpacing();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final TagHandler getNewHandler(String qName) {
        if(qName.equals("spcPct")) {
            if(!hasPercentHandler) {
                TagHandler handler = new SpacingPercentHandler(getContext());
                handler.setParent(this);
                hasPercentHandler = true;
                return handler;
            }
        } else if (qName.equals("spcPts")) {
            if(!hasPointsHandler) {
                TagHandler handler = new TextSpacingPointHandler(getContext());
                handler.setParent(this);
                hasPointsHandler = true;
                return handler;
            }
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String qName, TagHandler handler) {

        // Both branches write the same field, so when both children are present the one that ends
        // last is kept; for example, spcPct followed by spcPts leaves the point value.
        if(qName.equals("spcPct")) {
            object.object = ((DrawingMLCTTextSpacingPercent)handler.getObject());
        } else if(qName.equals("spcPts")) {
            object.object = ((DrawingMLCTTextSpacingPoint)handler.getObject());
        }
        super.notifyElementEnd(qName, handler);
        
    }

}
