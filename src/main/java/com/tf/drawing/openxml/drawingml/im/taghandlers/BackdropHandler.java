/*
 * Builds a DrawingMLCTBackdrop from a backdrop element and its four kinds of child element. start
 * creates the model; getNewHandler then hands out one child handler per child tag, and
 * notifyElementEnd copies each finished child's object into the matching field. Four private
 * flags, one per child name, make each child kind get a handler at most once per BackdropHandler
 * instance. The flags are never reset, so the instance is meant for a single backdrop element.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBackdrop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTVector3D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class BackdropHandler extends TagHandler<DrawingMLCTBackdrop> {

    /**
     * the flag whether or not the child handler has been created already.
     */
    private boolean anchorCreated = false;

    /**
     * the flag whether or not the child handler has been created already.
     */
    private boolean normCreated = false;

    /**
     * the flag whether or not the child handler has been created already.
     */
    private boolean upCreated = false;

    /**
     * the flag whether or not the child handler has been created already.
     */
    private boolean extLstCreated = false;

    public BackdropHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        
        // The model has to exist before any child ends, because notifyElementEnd writes straight
        // into object's fields.
        object = new DrawingMLCTBackdrop();
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getNewHandler(java.lang.String)
     */
    @Override
    public final TagHandler getNewHandler(String tagName) {
        // Picks a handler by exact tag name, parents it to this handler so its end can be reported
        // back, and sets that name's flag. For example, the first "anchor" gets a Point3DHandler,
        // a second "anchor" gets null, and an unrecognised name also gets null.
        TagHandler handler = null;
        
        if (tagName.equals("anchor")) {
            // The flag is checked before a handler is built, so a repeated anchor element produces
            // no handler rather than a second one.
            if (!anchorCreated) {
                handler = new Point3DHandler(getContext());
                handler.setParent(this);
                anchorCreated = true;
            }
        } else if (tagName.equals("norm")) {
            if (!normCreated) {
                // norm and up both use Vector3DHandler, and only the tag name tells them apart,
                // both here and in notifyElementEnd.
                handler = new Vector3DHandler(getContext());
                handler.setParent(this);
                normCreated = true;
            }
        } else if (tagName.equals("up")) {
            if (!upCreated) {
                handler = new Vector3DHandler(getContext());
                handler.setParent(this);
                upCreated = true;
            }
        } else if (tagName.equals("extLst")) {
            if (!extLstCreated) {
                // The extension list is handled like the other children: one handler, parented to
                // this one and guarded by its own flag.
                handler = new OfficeArtExtensionListHandler(getContext());
                handler.setParent(this);
                extLstCreated = true;
            }
        }
        
        // Null is returned for any tag not listed above and for any listed tag whose flag is
        // already set.
        return handler;
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#notifyElementEnd(java.lang.String, com.tf.drawing.openxml.drawingml.im.TagHandler)
     */
    @Override
    public final void notifyElementEnd(String tagName, TagHandler handler) {
        // Each cast depends on the pairing in getNewHandler: anchor came from a Point3DHandler,
        // norm and up from Vector3DHandler, and extLst from OfficeArtExtensionListHandler. A tag
        // name not listed here is ignored.
        if (tagName.equals("anchor")) {
            object.anchor = (DrawingMLCTPoint3D) handler.getObject();
        } else if (tagName.equals("norm")) {
            object.norm = (DrawingMLCTVector3D) handler.getObject();
        } else if (tagName.equals("up")) {
            object.up = (DrawingMLCTVector3D) handler.getObject();
        } else if (tagName.equals("extLst")) {
            object.extLst = (DrawingMLCTOfficeArtExtensionList) handler.getObject();
        }
    }

}
