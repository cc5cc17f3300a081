/*
 * Builds an XY adjust handle model. start stores gdRefX and gdRefY as strings and parses minX,
 * maxX, minY and maxY as adjustable coordinates. The "pos" child is parsed by an
 * AdjPoint2DTagHandler, and notifyElementEnd stores the finished point as the handle's position.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTXYAdjustHandle;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import org.xml.sax.Attributes;

public final class XYAdjustHandleHandler extends TagHandler<DrawingMLCTXYAdjustHandle> {

    /**
     * Set when the first "pos" child is given a handler, so no later "pos" element gets one.
     */
    private boolean posHandled = false;

    public XYAdjustHandleHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String namespace, Attributes attrs) {
        super.start(namespace, attrs);
        object = new DrawingMLCTXYAdjustHandle();
        
        // Each attribute is read once into a local and applied only when it is present. Absent
        // ones leave the model default, and the X and Y groups do not depend on each other.
        String gdRefX = attrs.getValue("gdRefX");
        if(gdRefX != null) {
            object.gdRefX = gdRefX;
        }
        
        String minX = attrs.getValue("minX");
        if(minX != null) {
            object.minX = DrawingMLSTAdjCoordinate.parse(minX);
        }

        String maxX = attrs.getValue("maxX");
        if(maxX != null) {
            object.maxX = DrawingMLSTAdjCoordinate.parse(maxX);
        }

        String gdRefY = attrs.getValue("gdRefY");
        if(gdRefY != null) {
            object.gdRefY = gdRefY;
        }
        
        String minY = attrs.getValue("minY");
        if(minY != null) {
            object.minY = DrawingMLSTAdjCoordinate.parse(minY);
        }

        String maxY = attrs.getValue("maxY");
        if(maxY != null) {
            object.maxY = DrawingMLSTAdjCoordinate.parse(maxY);
        }
        
    }
    
    @Override
    public final TagHandler getNewHandler(String qName) {
        if(qName.equals("pos")) {
            if(!posHandled) {
                TagHandler handler = new AdjPoint2DTagHandler(getContext());
                handler.setParent(this);
                posHandled = true;
                return handler;
            }
        }
        return null;
    }
    
    @Override
    public final void notifyElementEnd(String qName, TagHandler handler) {
        if(qName.equals("pos")) {
            // The cast relies on the ending handler being the AdjPoint2DTagHandler created in
            // getNewHandler.
            object.pos = ((DrawingMLCTAdjPoint2D)handler.getObject());
        }
    }

}
