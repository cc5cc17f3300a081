/*
 * Reads a connector locking element into a DrawingMLCTConnectorLocking, taking only its first
 * extLst child through an OfficeArtExtensionListHandler. No attributes are read in this handler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectorLocking;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class ConnectorLockingTagHandler extends TagHandler<DrawingMLCTConnectorLocking> {

    /**
     * Marks that an extLst handler has been handed out; any later extLst gets null, and the SAX
     * handler skips it.
     */
    private boolean extLstHandled = false;

    public ConnectorLockingTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String localName, Attributes attr) {
        super.start(localName, attr);
        object = new DrawingMLCTConnectorLocking();
    }

    @Override
    public final TagHandler getNewHandler(String localNameB) {
        // handle the first extLst child element only.
        if (localNameB.equals("extLst")) {
            if (!extLstHandled) {
                OfficeArtExtensionListHandler h = new OfficeArtExtensionListHandler(this.getContext());
                h.setParent(this);
                extLstHandled = true;
                return h;
            }
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String localName, TagHandler lastDescendant) {
        // Stores the extension list when the handled extLst ends. Only one extLst handler is ever
        // created, so the field is set at most once.
        if (localName.equals("extLst")) {
            object.extLst = (DrawingMLCTOfficeArtExtensionList) lastDescendant.getObject();
        }
    }

}
