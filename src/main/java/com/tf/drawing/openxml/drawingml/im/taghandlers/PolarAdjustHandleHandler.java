/*
 * Parses a polar adjust handle element. start copies the six radius and angle attributes onto a
 * DrawingMLCTPolarAdjustHandle, and the single pos child is parsed by an AdjPoint2DTagHandler.
 * notifyElementEnd stores that child's result as the handle position. The gdRef attributes are
 * kept as raw strings, while the min and max limits go through the adjustable coordinate and angle
 * parsers.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPolarAdjustHandle;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import org.xml.sax.Attributes;

/**
 * Handler for DrawingML:CT_PolarAdjustHandle
 */
public final class PolarAdjustHandleHandler extends TagHandler<DrawingMLCTPolarAdjustHandle> {

    /** if this tag has <pos> */
    private boolean hasPos = false;

    /**
     * c'tor
     */
    public PolarAdjustHandleHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    /**
     * Handle the start tag.
     */
    public final void start(String elementName, Attributes attrs) {
        super.start(elementName, attrs);

        // create a model object
        this.object = new DrawingMLCTPolarAdjustHandle();

        // gdRefR is stored as the raw attribute text, unlike the parsed radius limits that follow.
        String attr = attrs.getValue("gdRefR");
        if (attr != null) {
            object.gdRefR = attr;
        }

        attr = attrs.getValue("minR");
        if (attr != null) {
            object.minR = DrawingMLSTAdjCoordinate.parse(attr);
        }

        attr = attrs.getValue("maxR");
        if (attr != null) {
            object.maxR = DrawingMLSTAdjCoordinate.parse(attr);
        }

        // The angle group mirrors the radius group: gdRefAng stays a string, and minAng and maxAng
        // go through the adjustable angle parser.
        attr = attrs.getValue("gdRefAng");
        if (attr != null) {
            object.gdRefAng = attr;
        }

        attr = attrs.getValue("minAng");
        if (attr != null) {
            object.minAng = DrawingMLSTAdjAngle.parse(attr);
        }

        attr = attrs.getValue("maxAng");
        if (attr != null) {
            object.maxAng = DrawingMLSTAdjAngle.parse(attr);
        }
    }

    @Override
    /**
     * get the handler and create a child handler.
     */
    public final TagHandler getNewHandler(String qname) {
        TagHandler newHandler = null;

        if (qname.equals("pos")) { 
            // Only the first pos child is given a handler; a repeated pos returns null and cannot
            // overwrite the stored position.
            if (!hasPos) {
                AdjPoint2DTagHandler handler = new AdjPoint2DTagHandler(getContext());
                handler.setParent(this);
                newHandler = handler;
                hasPos = true;
            }
        }
        return newHandler; 
    }

    @Override
    /**
     * configure the element according to the embedded handler.
     */
    public final void notifyElementEnd(String tagName, TagHandler handler) {
        if (tagName.equals("pos")) { 
            // The cast holds because the only handler created for pos is an AdjPoint2DTagHandler.
            object.pos = (DrawingMLCTAdjPoint2D)handler.getObject();
        }
    }

    // end of Handler
}
