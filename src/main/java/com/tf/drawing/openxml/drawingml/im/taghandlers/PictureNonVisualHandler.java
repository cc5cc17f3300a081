/*
 * Gathers the non-visual part of a picture. start only creates an empty
 * DrawingMLCTPictureNonVisual, and the data arrives through children. getNewHandler gives out one
 * handler for cNvPr and one for cNvPicPr, and notifyElementEnd stores each child's model object on
 * the matching field when that child closes. The tag name passed to notifyElementEnd selects the
 * cast, so it must match the name used to create the handler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualDrawingProps;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualPictureProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureNonVisual;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * Handler for DrawingML:CT_PictureNonVisual
 */
public final class PictureNonVisualHandler extends TagHandler<DrawingMLCTPictureNonVisual> {
    /** if this tag has <cNvPr> */
    private boolean hasCNvPr = false;
    /** if this tag has <cNvPicPr> */
    private boolean hasCNvPicPr = false;

    /**
     * Constructor
     */
    public PictureNonVisualHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    /**
     * Handle the start tag.
     */
    public final void start(String elementName, Attributes attrs) {
        super.start(elementName, attrs);

        // create a model object
        this.object = new DrawingMLCTPictureNonVisual();
    }

    @Override
    /**
     * get the handler and create a child handler.
     */
    public final TagHandler getNewHandler(String qname) {
        TagHandler newHandler = null;
        if (qname.equals("cNvPr")) {
            // A repeated cNvPr or cNvPicPr gets no handler, so only the first of each is parsed
            // and each field is set once.
            if (!hasCNvPr) {
                NonVisualDrawingPropertiesHandler handler = new NonVisualDrawingPropertiesHandler(getContext());
                handler.setParent(this);
                newHandler = handler;
                hasCNvPr = true;
            }
        } else if (qname.equals("cNvPicPr")) {
            if (!hasCNvPicPr) {
                NonVisualPicturePropertiesHandler handler = new NonVisualPicturePropertiesHandler(getContext());
                handler.setParent(this);
                newHandler = handler;
                hasCNvPicPr = true;
            }
        }
        return newHandler;
    }

    @Override
    /**
     * configure the element according to the embedded handler.
     */
    public final void notifyElementEnd(String tagName, TagHandler handler) {
        // Tag names other than these two are ignored, and a field whose child never appears is
        // left as it was.
        if (tagName.equals("cNvPr")) {
            object.cNvPr = (DrawingMLCTNonVisualDrawingProps)handler.getObject();
        } else if (tagName.equals("cNvPicPr")) {
            object.cNvPicPr = (DrawingMLCTNonVisualPictureProperties)handler.getObject();
        }
    }

    // end of Handler
}
