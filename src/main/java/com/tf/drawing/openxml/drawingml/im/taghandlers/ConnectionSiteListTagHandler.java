/*
 * Reads a connection site list, with each cxn child parsed by a ConnectionSiteTagHandler. Outside
 * PICTURE mode each site's DrawingMLCTConnectionSite goes into object.cxns. In PICTURE mode the
 * converted point and angle go into two lists instead, and this handler leaves cxns unfilled.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLValueConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.ConnectionSite;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSiteList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class ConnectionSiteListTagHandler extends TagHandler<DrawingMLCTConnectionSiteList> {

    /**
     * These are parallel lists in PICTURE mode: index i of both belongs to the i-th cxn. Both stay
     * null in other modes.
     */
    ArrayList<ConnectionSite> connectionPoints = null;
    ArrayList<DrawingMLValueConverter> connectionAngles = null;
    
    public ConnectionSiteListTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String localNameB, Attributes attr) {
        super.start(localNameB, attr);
        object = new DrawingMLCTConnectionSiteList();
        
        // The lists are created only here, so notifyElementEnd in PICTURE mode depends on start
        // having run in the same mode.
        if (getContext().type == Type.PICTURE) {
            connectionPoints = new ArrayList<ConnectionSite>();
            connectionAngles = new ArrayList<DrawingMLValueConverter>();
        }
    }

    @Override
    public final TagHandler getNewHandler(String localNameB) {
        if (localNameB.equals("cxn")) {
            ConnectionSiteTagHandler h = new ConnectionSiteTagHandler(this.getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String localNameB, TagHandler lastDescendant) {
        
        if (getContext().type == Type.PICTURE) {
            // Point and angle are added together, which keeps the two lists the same length;
            // getPicturePoint needs the cxn to have had a pos child.
            if (localNameB.equals("cxn")) {
                ConnectionSiteTagHandler handler = (ConnectionSiteTagHandler) lastDescendant;
                this.connectionPoints.add(handler.getPicturePoint());
                this.connectionAngles.add(handler.getAngle());
            }            
        } else {
            if (localNameB.equals("cxn")) {
                object.cxns.add((DrawingMLCTConnectionSite) lastDescendant.getObject());
            }            
        }
    }
}
