/*
 * Parses a picture locking element. start creates a DrawingMLCTPictureLocking and sets noCrop and
 * noChangeAspect from their attributes through the inherited stringToBoolean. The one allowed
 * extLst child is parsed by an OfficeArtExtensionListHandler, and notifyElementEnd stores its
 * result on the model.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureLocking;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * Handler for DrawingML:CT_PictureLocking
 */
public final class PictureLockingHandler extends TagHandler<DrawingMLCTPictureLocking> {
    /** if this tag has <extLst> */
    private boolean hasExtLst = false;

    /**
     * Constructor
     */
    public PictureLockingHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    /**
     * Handle the start tag.
     */
    public final void start(String elementName, Attributes attrs) {
        super.start(elementName, attrs);

        // create a model object
        this.object = new DrawingMLCTPictureLocking();

        // noCrop
        String attr = attrs.getValue("noCrop");
        // Each attribute is set only when present, so an absent one keeps the model's default
        // rather than being forced to a value.
        if (attr != null) {
            object.noCrop = stringToBoolean(attr);
        }

        // noChangeAspect
        attr = attrs.getValue("noChangeAspect");
        if (attr != null) {
            object.noChangeAspect = stringToBoolean(attr);
        }
    }

    @Override
    /**
     * get the handler and create a child handler.
     */
    public final TagHandler getNewHandler(String qname) {
        TagHandler newHandler = null;
        if (qname.equals("extLst")) {
            // Only the first extLst gets a handler; later ones return null and are not attached to
            // this model.
            if (!hasExtLst) {
                OfficeArtExtensionListHandler handler = new OfficeArtExtensionListHandler(getContext());
                handler.setParent(this);
                newHandler = handler;
                hasExtLst = true;
            }
        }
        return newHandler;
    }

    @Override
    /**
     * configure the element according to the embedded handler.
     */
    public final void notifyElementEnd(String tagName, TagHandler handler) {
        if (tagName.equals("extLst")) {
            // The cast relies on the handler being the OfficeArtExtensionListHandler that
            // getNewHandler created for this tag name.
            object.extLst = (DrawingMLCTOfficeArtExtensionList)handler.getObject();
        }
    }

    // end of Handler
}
