/*
 * Reads one color slot element into a DrawingMLCTColor; its color child is parsed by a
 * ColorChoiceHandler. In PICTURE mode the handler also merges the choice handler's ColorContext
 * into its own pictureContext.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class ColorTagHandler extends TagHandler<DrawingMLCTColor> {

    /**
     * Created only in PICTURE mode; it is null otherwise.
     */
    ColorContext pictureContext = null;
    /**
     * Set after the first recognised color child, so later color children are ignored.
     */
    private boolean colorChoiceHandled = false;

    public ColorTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String localNameB, Attributes attr) {
        super.start(localNameB, attr);
        object = new DrawingMLCTColor();
        
        if (getContext().type == Type.PICTURE) {
            pictureContext = new ColorContext();
        }
    }

    @Override
    public final void notifyElementEnd(String localNameB, TagHandler lastDescendant) {
        if (getContext().type == Type.PICTURE) {
            ColorChoiceHandler handler;
            // The choice result arrives under the synthetic name that getNewHandler gave the
            // choice handler when starting it.
            if (localNameB.equals("_EG_ColorChoice")) {
                handler = (ColorChoiceHandler) lastDescendant;
                this.pictureContext.merge(handler.pictureContext);
                object._EG_ColorChoice = handler.getObject();
            }
        } else {
            if (localNameB.equals("_EG_ColorChoice")) {
                object._EG_ColorChoice = (DrawingMLEGColorChoice) lastDescendant.getObject();
            }
        }
    }

    @Override
    public final TagHandler getNewHandler(String localNameB) {
        // A ColorChoiceHandler is made as a probe: its getHandler returns the handler for this
        // particular color element, or null. Only on success is the probe parented to this handler
        // and started as "_EG_ColorChoice"; the inner handler goes on the stack while the choice
        // handler stays off it. On failure this.child is left untouched and the flag stays false,
        // so a later recognised child can still be taken.
        if (!colorChoiceHandled) {
            TagHandler h = new ColorChoiceHandler(this.getContext());
            TagHandler tHandler;
            if ((tHandler = h.getHandler(localNameB)) != null) {
                h.setParent(this);
                h.start("_EG_ColorChoice", null);
                colorChoiceHandled = true;
                return tHandler;
            }
        }
        return null;
    }
}
