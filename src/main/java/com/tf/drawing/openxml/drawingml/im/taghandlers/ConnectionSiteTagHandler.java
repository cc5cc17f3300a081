/*
 * Reads one connection site: the ang attribute, and the first pos child, whose point comes from an
 * AdjPoint2DTagHandler. getPicturePoint and getAngle convert the stored values for PICTURE mode.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLValueConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.ConnectionSite;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;

import org.xml.sax.Attributes;

public final class ConnectionSiteTagHandler extends TagHandler<DrawingMLCTConnectionSite> {

    /**
     * Set once the first pos child gets a handler; a later pos returns null and is skipped, so pos
     * keeps the first point.
     */
    private boolean posHandled = false;
    
    public ConnectionSiteTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String localName, Attributes attr) {
        super.start(localName, attr);

        object = new DrawingMLCTConnectionSite();
        String angString = attr.getValue("ang");
        // Without an ang attribute, the field keeps the value the new object gave it.
        if (angString != null) {
            object.ang = DrawingMLSTAdjAngle.parse(angString);
        }
    }

    @Override
    public final TagHandler getNewHandler(String localNameB) {
        if (localNameB.equals("pos")) {
            if (!posHandled) {
                AdjPoint2DTagHandler h = new AdjPoint2DTagHandler(this.getContext());
                h.setParent(this);
                posHandled = true;
                return h;
            }
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String localName, TagHandler lastDescendant) {
        if (localName.equals("pos")) {
            object.pos = (DrawingMLCTAdjPoint2D) lastDescendant.getObject();
        }
    }
    
    /**
     * Converts both coordinates with toCoordinate. pos must have been set by a pos child;
     * otherwise object.pos is null and this throws NullPointerException.
     */
    public final ConnectionSite getPicturePoint() {
        return new ConnectionSite(DrawingMLValueConverter.toCoordinate(object.pos.x), 
                DrawingMLValueConverter.toCoordinate(object.pos.y));
    }
    
    /**
     * Converts the stored angle with toAngle; the list handler calls this after the site has
     * ended.
     */
    public final DrawingMLValueConverter getAngle() {
        return DrawingMLValueConverter.toAngle(object.ang);
    }
}
