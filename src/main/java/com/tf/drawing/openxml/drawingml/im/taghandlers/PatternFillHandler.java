/*
 * Reads a pattern fill element into one of two outputs, chosen by the import context type. In
 * PICTURE mode, start builds a FillFormatContext with fill type 1 and an image index looked up
 * from the preset name. notifyElementEnd then copies the foreground and background colours and
 * their alpha from the child ColorTagHandler's picture context. In any other mode the child colour
 * model objects are stored on the DrawingMLCTPatternFillProperties instead. getNewHandler hands
 * out at most one colour handler for fgClr and one for bgClr.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.PatternPresetConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPatternFillProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * Handler for DrawingML:CT_PatternFillProperties
 */
public final class PatternFillHandler extends TagHandler<DrawingMLCTPatternFillProperties> {
    /**
     * Created only in start when the context type is PICTURE and null otherwise, so
     * notifyElementEnd reads it only on its PICTURE branch.
     */
    public FillFormatContext fillFormat = null;

    /** if this tag has <fgClr> */
    private boolean hasFgClr = false;
    /** if this tag has <bgClr> */
    private boolean hasBgClr = false;

    /**
     * Constructor
     */
    public PatternFillHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    /**
     * Handle the start tag.
     */
    public final void start(String elementName, Attributes attrs) {
        super.start(elementName, attrs);

        // create a model object
        this.object = new DrawingMLCTPatternFillProperties();

        // prst
        if (attrs.getValue("prst") != null) {
            object.prst = attrs.getValue("prst");
        }

        DrawingMLImportContext context = getContext();

        // The pattern lookup is done at start time, so the image index is already set before any
        // colour child is seen.
        if (context.type == Type.PICTURE) {
            fillFormat = new FillFormatContext();
            fillFormat.fillType = 1;

            // Without prst no pattern index is looked up, and imageIndex keeps the
            // FillFormatContext default.
            if (object.prst != null) {
                byte patternIndex = PatternPresetConverter.getPatternIndex(object.prst);

                // set the image source and get color index
                fillFormat.imageIndex = context.relationMapper.getImageIndexFromPatternIndex(patternIndex);
            }
        }
    }

    @Override
    /**
     * get the handler and create a child handler.
     */
    public final TagHandler getNewHandler(String qname) {
        TagHandler newHandler = null;
        if (qname.equals("fgClr")) {
            // A second fgClr gets a null handler, so only the first one is parsed and assigned;
            // bgClr below follows the same rule.
            if (!hasFgClr) {
                ColorTagHandler handler = new ColorTagHandler(getContext());
                handler.setParent(this);
                newHandler = handler;
                hasFgClr = true;
            }
        } else if (qname.equals("bgClr")) {
            if (!hasBgClr) {
                ColorTagHandler handler = new ColorTagHandler(getContext());
                handler.setParent(this);
                newHandler = handler;
                hasBgClr = true;
            }
        }
        return newHandler;
    }

    @Override
    /**
     * configure the element according to the embedded handler.
     */
    public final void notifyElementEnd(String tagName, TagHandler handler) {
        DrawingMLImportContext context = getContext();
        if (context.type == Type.PICTURE) {
            if (tagName.equals("fgClr")) {
                ColorTagHandler colorTagHandler = (ColorTagHandler)handler;
                fillFormat.fillColor = colorTagHandler.pictureContext.toDrawingColor();
                // The alpha value is divided by 0xff (255), so 255 gives 1.0 and 128 gives about
                // 0.502; without the cast to double, integer division would give 0 for every value
                // below 255.
                fillFormat.alpha = (double)colorTagHandler.pictureContext.alphaValue() / 0xff;
            } else if (tagName.equals("bgClr")) {
                ColorTagHandler colorTagHandler = (ColorTagHandler)handler;
                fillFormat.secondColor = colorTagHandler.pictureContext.toDrawingColor();
                fillFormat.secondAlpha = (double)colorTagHandler.pictureContext.alphaValue() / 0xff;
            }
        } else {
            if (tagName.equals("fgClr")) {
                // The cast holds because the handler for this tag name is the ColorTagHandler
                // created in getNewHandler.
                object.fgClr = (DrawingMLCTColor)handler.getObject();
            } else if (tagName.equals("bgClr")) {
                object.bgClr = (DrawingMLCTColor)handler.getObject();
            }
        }
    }
}
