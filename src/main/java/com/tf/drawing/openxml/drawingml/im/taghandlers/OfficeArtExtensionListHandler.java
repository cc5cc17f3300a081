/*
 * Builds a DrawingMLCTOfficeArtExtensionList. start creates the object, getNewHandler asks a new
 * OfficeArtExtensionListHandler2 whether it can handle each child, and notifyElementEnd stores the
 * group object that wrapper produces.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * The CT_OfficeArtExtensionList handler.
 */
public final class OfficeArtExtensionListHandler 
        extends TagHandler<DrawingMLCTOfficeArtExtensionList> {
    
    /**
     * Constructs this handler with context.
     * @param context The import context.
     */
    public OfficeArtExtensionListHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(String, Attributes)
     */
    @Override
    public final void start(String uri, Attributes atts) {
        super.start(uri, atts);
        object = new DrawingMLCTOfficeArtExtensionList();
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#notifyElementEnd(String, com.tf.drawing.openxml.drawingml.im.TagHandler)
     */
    @Override
    public final void notifyElementEnd(String name, TagHandler sub) {
        if (name.equals("_EG_OfficeArtExtensionList")) {
            // The field is assigned, not appended to. If several wrappers end under this name, the
            // last one's object is what remains.
            object._EG_OfficeArtExtensionList = (DrawingMLEGOfficeArtExtensionList) sub.getObject();
        }
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getNewHandler(String)
     */
    @Override
    public final TagHandler getNewHandler(String name) {
        TagHandler res = null;
        {
            // A wrapper is built on each call and linked to this handler only when its getHandler
            // returns non-null; otherwise it is dropped and null is returned.
            OfficeArtExtensionListHandler2 cur = new OfficeArtExtensionListHandler2(getContext());
            res = cur.getHandler(name);
            if (res != null) {
                cur.setParent(this);
                // Starting the wrapper under "_EG_OfficeArtExtensionList" with no attributes pairs
                // it with the check in notifyElementEnd. The returned res, not the wrapper,
                // handles the child.
                cur.start("_EG_OfficeArtExtensionList", null);
                return res;
            }
        }

        return null;
    }
}
