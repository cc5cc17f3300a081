/*
 * Reads a gradient fill in one of two modes chosen by the import type. In both modes start fills
 * flip and rotWithShape on DrawingMLCTGradientFillProperties. In picture import start also builds
 * fillContext, and the children then update it. In other imports the children's objects are stored
 * on the model object. getNewHandler accepts one gsLst, one shade-properties group and one
 * tileRect. The shade group goes through a ShadePropertiesHandler wrapper reported as
 * "_EG_ShadeProperties". In picture mode a single stop turns the fill into one color, while a
 * longer list supplies the gradient colors, with the first and last stops as the end colors.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStopList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.util.FillPropertyUtils;

import java.util.List;

import org.xml.sax.Attributes;

/** CT_GradientFillProperties */
public final class GradientFillHandler extends TagHandler<DrawingMLCTGradientFillProperties> {

    /**
     * Each of these flags limits its child to one occurrence per handler.
     */
    private boolean gsLstDone;
    private boolean shadePropertiesDone;
    private boolean tileRectDone;
    /**
     * Set only in picture mode, by start; notifyElementEnd updates it in place.
     */
    public FillFormatContext fillContext = null;
    public GradientFillHandler(DrawingMLImportContext context) {
        super(context);

        this.gsLstDone = false;
        this.shadePropertiesDone = false;
        this.tileRectDone = false;
    }

    public final void start(String name, Attributes atts) {
        super.start(name, atts);
        object = new DrawingMLCTGradientFillProperties();
        String flipValue = atts.getValue("flip");
        if (flipValue != null) {
            // Maps flip to 0 for none, 1 for x, 2 for y and 3 for xy; any other value stores -1.
            // Without the attribute, object.flip keeps its initial value.
            int flip = -1;
            if (flipValue.equals("none")) {
                flip = 0;
            } else if (flipValue.equals("x")) {
                flip = 1;
            } else if (flipValue.equals("y")) {
                flip = 2;
            } else if (flipValue.equals("xy")) {
                flip = 3;
            }
            object.flip = flip;
        }

        String rotWithShapeValue = atts.getValue("rotWithShape");
        if (rotWithShapeValue != null) {
            object.rotWithShape = stringToBoolean(rotWithShapeValue);
        }
        if(getContext().type == Type.PICTURE){
            fillContext = new FillFormatContext();
            // gradient fill type
            fillContext.fillType = 10;
            // Copied after parsing, so a missing flip or rotWithShape passes the model object's
            // initial value into the context.
            fillContext.flipMode = object.flip;
            fillContext.rotWithShape = object.rotWithShape;
        }
    }

    public final TagHandler getNewHandler(String localName) {
        TagHandler handler = null;

        if (localName.equals("gsLst")) {
            if (!gsLstDone) {
                handler = new GradientStopListHandler(getContext());
                handler.setParent(this);
                gsLstDone = true;
            }
        } else if (!shadePropertiesDone) {
            ShadePropertiesHandler shadeHandler = new ShadePropertiesHandler(getContext());
            handler = shadeHandler.getHandler(localName);
            if (handler != null) {

                shadeHandler.setParent(this);
                // Started under "_EG_ShadeProperties", the name that notifyElementEnd tests for;
                // no attributes are passed.
                shadeHandler.start("_EG_ShadeProperties", null);

                shadePropertiesDone = true;
            }
        }
        // tileRect is tried only when no handler was found above, so it is taken once even if the
        // shade group is still open.
        if (handler == null && localName.equals("tileRect") && !tileRectDone) {
            handler = new RelativeRectHandler(getContext());
            handler.setParent(this);
            tileRectDone = true;
        }

        return handler;
    }

    public final void notifyElementEnd(String localName, TagHandler handler) {

        if(getContext().type == Type.PICTURE){
            if (localName.equals("gsLst")) {
                List<GradientColorElement> colors = ((GradientStopListHandler)handler).colors;
                // With one stop, fillType becomes 0 and that stop's color becomes the only fill
                // color. With, say, three stops, gradClrs holds all three, fillColor is stop 0 and
                // secondColor is stop 2.
                if(colors.size()<=1){
                    fillContext.fillType = 0;
                    fillContext.fillColor = (DrawingMLMSOColor)colors.get(0).color;
                }else{
                    fillContext.gradClrs = colors;
                    fillContext.fillColor = (DrawingMLMSOColor)colors.get(0).color;
                    fillContext.secondColor = (DrawingMLMSOColor)colors.get(colors.size()-1).color;
                }
            }else if (localName.equals("_EG_ShadeProperties")) {
                ShadePropertiesHandler shadeHandler = (ShadePropertiesHandler)handler;
                // Each child updates fillContext in document order, so shade settings apply on top
                // of whatever gsLst or start already set.
                fillContext.applyShadeProperties(shadeHandler.fillFormat);
            }else if (localName.equals("tileRect")) {
                DrawingMLCTRelativeRect rel = (DrawingMLCTRelativeRect) handler.getObject();
                // The relative rect is converted with FillPropertyUtils.toBounds rather than
                // stored in its raw form.
                fillContext.tileRect = FillPropertyUtils.toBounds(rel);
            }
        }else{
            if (localName.equals("gsLst")) {
                object.gsLst = (DrawingMLCTGradientStopList) handler.getObject();
            } else if (localName.equals("_EG_ShadeProperties")) {
                object._EG_ShadeProperties = 
                    (DrawingMLEGShadeProperties) handler.getObject();
            } else if (localName.equals("tileRect")) {
                object.tileRect = (DrawingMLCTRelativeRect) handler
                        .getObject();
            }
        }
       
    }

}
