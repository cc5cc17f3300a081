/*
 * Collects the results of top-level DrawingML elements into the DrawingMLSaxHandler that owns it,
 * acting as the default parent of its top-level handlers.
 */
package com.tf.drawing.openxml.drawingml.im;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GraphicalObjectTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.PictureHandler;

public class RootTagHandler extends TagHandler {
    private DrawingMLSaxHandler owner = null;

    public RootTagHandler(DrawingMLSaxHandler owner) {
        // No import context is passed because this handler parses no elements itself; it only
        // receives end notifications.
        super(null);
        this.owner = owner;
    }

    @Override
    public void notifyElementEnd(String localName, TagHandler lastDescendant) {
        // A theme result is cast to the style sheet, and a pic result comes from the
        // PictureHandler. A graphic counts only when its handler produced a picture context, so a
        // graphic without one leaves shapeContext as it was. Any other name is ignored.
        if (localName.equals("theme")) {
            owner.theme = (DrawingMLCTOfficeStyleSheet) lastDescendant.getObject();
        } else if (localName.equals("pic")) {
            owner.shapeContext = ((PictureHandler) lastDescendant).getPictureContext();
        } else if (localName.equals("graphic") && lastDescendant instanceof GraphicalObjectTagHandler
                && ((GraphicalObjectTagHandler) lastDescendant).getPictureContext() != null) {
            // a:graphic read as the root: its graphicData's picture is the result
            owner.shapeContext = ((GraphicalObjectTagHandler) lastDescendant).getPictureContext();
        }
    }
}
