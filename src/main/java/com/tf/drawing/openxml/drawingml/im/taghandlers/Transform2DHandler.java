/*
 * Reads a 2D transform. start parses rot, flipH and flipV from attributes, getNewHandler hands the
 * "off" child to a Point2DHandler and the "ext" child to a PositiveSize2DHandler, and
 * notifyElementEnd stores their models as offset and extent. buildPictureContext turns the
 * finished model into an AutoShapeContext, so it must run after start, and after the children have
 * ended, to see off and ext.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.AutoShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

import com.tf.awt.Rectangle;

import org.xml.sax.Attributes;

public final class Transform2DHandler extends TagHandler<DrawingMLCTTransform2D> {

    /**
     * Each child kind is read only once, and a second "off" or "ext" element gets no handler.
     */
    private boolean offHandled = false;
    private boolean extHandled = false;

    public Transform2DHandler(DrawingMLImportContext context) {
        super(context);
    }
    
    @Override
    public final void start(String namespace, Attributes attrs) {
        super.start(namespace, attrs);
        
        object = new DrawingMLCTTransform2D();
        
        // rot, flipH and flipV stay null when absent, and buildPictureContext relies on those
        // nulls to skip each setting.
        String rot = attrs.getValue("rot");
        
        if(rot != null) {
            object.rot = DrawingMLSTAngle.parse(rot);
        }
        
        String flipH = attrs.getValue("flipH");
        if(flipH != null) {
            object.flipH = stringToBoolean(flipH);
        }
        
        String flipV = attrs.getValue("flipV");
        if(flipV != null) {
            object.flipV = stringToBoolean(flipV);
        }

    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final TagHandler getNewHandler(String qName) {
        if(qName.equals("off")) {
            if(!offHandled) {
                TagHandler h = new Point2DHandler(getContext());
                h.setParent(this);
                offHandled = true;
                return h;
            } 
        } else if(qName.equals("ext")){
            if(!extHandled) {
                TagHandler h = new PositiveSize2DHandler(getContext());
                h.setParent(this);
                extHandled = true;
                return h;
            }
        }
        return null;
    }
    
    @Override
    public final void notifyElementEnd(String qName, TagHandler handler) {

        if(qName.equals("off")) {
            object.off = ((DrawingMLCTPoint2D)handler.getObject());
        } else if (qName.equals("ext")) {
            object.ext = (DrawingMLCTPositiveSize2D)handler.getObject();
        }
        
    }
    
    public final AutoShapeContext buildPictureContext() {
        AutoShapeContext context = new AutoShapeContext();
        
        if(object.rot != null) {
            context.setRotation(object.rot.getAngle());
        }
        
        if(object.flipH != null) {
            context.filled = object.flipH;
        }
        
        if(object.flipV != null) {
            context.stroked = object.flipV;
        }
        
        // The bounds take x and y from the offset and width and height from the extent, each
        // truncated to int with intValue. A missing off leaves x and y at the new bounds' initial
        // values, and a missing ext leaves the size and coordSpace unset.
        FloatRectangularBounds bounds = new FloatRectangularBounds();
        
        if(object.off != null) {
            bounds.setX(object.off.x.value.intValue());
            bounds.setY(object.off.y.value.intValue());
        }
        
        if(object.ext != null) {
            bounds.setWidth(object.ext.cx.value.intValue());
            bounds.setHeight(object.ext.cy.value.intValue());
        
            // The coordinate space starts at the origin and matches the extent; for example, cx
            // 914400 and cy 457200 give the rectangle 0, 0, 914400, 457200.
            context.coordSpace = new CoordinateSpace(new Rectangle(0, 0, object.ext.cx.value.intValue(), object.ext.cy.value.intValue()));
        }
        
        // The bounds are attached even when off and ext are both absent.
        context.extraObject = bounds;
        
        return context;
    }

}
