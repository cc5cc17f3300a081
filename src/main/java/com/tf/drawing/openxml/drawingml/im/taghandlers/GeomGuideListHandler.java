/*
 * Collects the gd children of a guide list, each read by its own GeomGuideHandler. In picture
 * import each child's guide field is gathered into guides. In other imports each child's
 * DrawingMLCTGeomGuide is appended to object.gds. start chooses which container exists, so
 * notifyElementEnd must see the same import type that start saw.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.GeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;

/** CT_GeomGuideList */
public final class GeomGuideListHandler extends TagHandler<DrawingMLCTGeomGuideList> {
    /**
     * Created only in picture mode, and stays null otherwise; in picture mode object is not
     * assigned here.
     */
    Collection<GeomGuide> guides = null;

    public GeomGuideListHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public void start(final String name, final Attributes atts) {
        super.start(name, atts);
        if(getContext().type==Type.PICTURE){
            guides = new ArrayList<GeomGuide>();
        }else{
            object = new DrawingMLCTGeomGuideList();
        }
    }

    @Override
    public TagHandler getNewHandler(final String localName) {
        TagHandler handler = null;

        if (localName.equals("gd")) {
            // Every gd gets a new handler, so there is no limit on the number of guides and all of
            // them are kept in document order.
            handler = new GeomGuideHandler(getContext());
            handler.setParent(this);
        }
        return handler;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void notifyElementEnd(final String localName, final TagHandler handler) {
        if(getContext().type==Type.PICTURE){
            if(localName.equals("gd")){
                GeomGuideHandler h = (GeomGuideHandler) handler;
                // Reads the guide field directly because in picture mode the child handler does
                // not assign its object.
                guides.add(h.guide);
            }
        }else{
            if (localName.equals("gd")) {
                object.gds.add((DrawingMLCTGeomGuide) handler.getObject());
            }
        }
    }

}
