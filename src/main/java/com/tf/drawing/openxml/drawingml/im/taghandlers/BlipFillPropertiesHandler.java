/*
 * Reads a blip fill element in one of two modes, chosen by the import context type. For a picture
 * it fills the public blipFormatContext and fillFormatContext from the rotWithShape attribute and
 * from child results. Otherwise it builds a DrawingMLCTBlipFillProperties model from dpi,
 * rotWithShape and the blip, srcRect and fill-mode children. getNewHandler accepts at most one
 * child of each of those three kinds. notifyElementEnd branches on the context type again, so the
 * type must not change between start and the children's end.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillModeProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.util.FillPropertyUtils;

import org.xml.sax.Attributes;

public final class BlipFillPropertiesHandler extends TagHandler<DrawingMLCTBlipFillProperties> {

    /**
     * Created in start only in picture mode and null otherwise; the picture branch of
     * notifyElementEnd merges child results into both.
     */
    public BlipFormatContext blipFormatContext = null;
    public FillFormatContext fillFormatContext = null;

    private boolean blipSeen = false;
    private boolean srcRectSeen = false;
    private boolean fillModeSeen = false;

    public BlipFillPropertiesHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String tagName, Attributes atts) {
        super.start(tagName, atts);
        this.object = new DrawingMLCTBlipFillProperties();

        // In picture mode the model's dpi and rotWithShape stay unset, because rotWithShape goes
        // to blipFormatContext instead.
        if (getContext().type == Type.PICTURE) {
            // pic:blipFill is a element of Picture.
            blipFormatContext = new BlipFormatContext();
            fillFormatContext = new FillFormatContext();
            // Pictures have an implicit blip fill
            fillFormatContext.fillType = 3;

            String rotWithShape = atts.getValue("rotWithShape");
            if (rotWithShape != null) {
                blipFormatContext.rotWithShape = stringToBoolean(rotWithShape);
            }
        } else {
            // dml-main.xsd
            String dpi = atts.getValue("dpi"); 			// [optional] unsignedInt
            if (dpi != null) {
            	// A non-numeric dpi makes Integer.parseInt throw NumberFormatException.
            	object.dpi = Integer.parseInt(dpi);
            }
            
            String rotWithShape = atts.getValue("rotWithShape"); // [optional] boolean
            if (rotWithShape != null) {
            	object.rotWithShape = stringToBoolean(rotWithShape);
            }
        }
    }

    @Override
    public final TagHandler getNewHandler(String tagName) {
        if (tagName.equals("blip")) {
            if (blipSeen) return null;
            BlipHandler handler = new BlipHandler(getContext());
            handler.setParent(this);
            blipSeen = true;
            return handler;
        }

        if (tagName.equals("srcRect")) {
            if (srcRectSeen) return null;
            RelativeRectHandler handler = new RelativeRectHandler(getContext());
            handler.setParent(this);
            srcRectSeen = true;
            return handler;
        }

        // Any other tag is offered to a FillModeTagHandler, whose getHandler returns a child
        // handler or null when the tag does not match. On a match the wrapper is parented here and
        // started with the synthetic tag _EG_FillModeProperties and null attributes. The child it
        // returned is then handed back, and notifyElementEnd expects that synthetic name. Only the
        // first fill-mode child is accepted.
        if (!fillModeSeen) {
            FillModeTagHandler handler = new FillModeTagHandler(getContext());
            TagHandler retHandler = handler.getHandler(tagName);
            if (retHandler != null) {
                handler.setParent(this);
                handler.start("_EG_FillModeProperties", null);
                fillModeSeen = true;
                return retHandler;
            }
        }

        return null;
    }

    @Override
    public final void notifyElementEnd(String tagName, TagHandler handler) {
        if (getContext().type == Type.PICTURE) {
            if (tagName.equals("blip")) {
                BlipHandler blipHandler = (BlipHandler)handler;
                // The blip's own contexts are combined with this handler's, so values set in
                // start, such as rotWithShape and the fill type, end up together with what the
                // blip produced.
                this.blipFormatContext.merge(blipHandler.blipFormatContext);
                this.fillFormatContext.merge(blipHandler.fillFormatContext);
            } else if (tagName.equals("srcRect")) {
                DrawingMLCTRelativeRect cropRelativeRect = (DrawingMLCTRelativeRect)handler.getObject();
                // In picture mode srcRect is turned into inset crop bounds by
                // FillPropertyUtils.toInsetBounds instead of being kept as a relative rectangle.
                this.blipFormatContext.cropBounds = FillPropertyUtils.toInsetBounds(cropRelativeRect);
            } else if (tagName.equals("_EG_FillModeProperties")) {
                FillModeTagHandler fillModeHandler = (FillModeTagHandler)handler;
                this.fillFormatContext.merge(fillModeHandler.fillFormat);
            }
        } else {
            if (tagName.equals("blip")) {
                object.blip = (DrawingMLCTBlip) handler.getObject();
            } else if (tagName.equals("srcRect")) {
                object.srcRect = (DrawingMLCTRelativeRect) handler.getObject();
            } else if (tagName.equals("_EG_FillModeProperties")) {
                object._EG_FillModeProperties = (DrawingMLEGFillModeProperties) handler.getObject();
            }
        }
    }

}
