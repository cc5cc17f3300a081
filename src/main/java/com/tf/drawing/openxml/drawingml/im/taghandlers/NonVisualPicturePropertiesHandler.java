/*
 * Builds a DrawingMLCTNonVisualPictureProperties for one element. start creates the object and
 * reads the optional preferRelativeResize attribute. getNewHandler gives the first picLocks and
 * the first extLst child each a new handler with this as parent, and notifyElementEnd stores the
 * finished child's object in picLocks or extLst.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualPictureProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureLocking;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * The CT_NonVisualPictureProperties handler.
 */
public final class NonVisualPicturePropertiesHandler
        extends TagHandler<DrawingMLCTNonVisualPictureProperties> {

    /**
     * A flag to notify the &lt;picLocks&gt; element seen.
     */
    private boolean picLocksSeen = false;

    /**
     * A flag to notify the &lt;extLst&gt; element seen.
     */
    private boolean extLstSeen = false;

    /**
     * Constructs this handler with context.
     * @param context The import context.
     */
    public NonVisualPicturePropertiesHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(String, Attributes)
     */
    @Override
    public final void start(String uri, Attributes atts) {
        super.start(uri, atts);
        // The object exists only after this call, so children can be stored only once start has
        // run.
        object = new DrawingMLCTNonVisualPictureProperties();

        // This is the only attribute read. When it is absent the field keeps what the new object
        // holds, and atts itself must not be null.
        String tmpStr = atts.getValue("preferRelativeResize");
        if (tmpStr != null) {
            object.preferRelativeResize =
                    stringToBoolean(tmpStr);
        }
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getNewHandler(String)
     */
    @Override
    public final TagHandler getNewHandler(String name) {
        // A second picLocks or extLst finds its flag already set and gets null, as does any other
        // name. Only the first of each is parsed.
        if (name.equals("picLocks")) {
            if (!picLocksSeen) {
                PictureLockingHandler cur = new PictureLockingHandler(getContext());
                cur.setParent(this);
                picLocksSeen = true;
                return cur;
            }
        } else if (name.equals("extLst")) {
            if (!extLstSeen) {
                OfficeArtExtensionListHandler cur = new OfficeArtExtensionListHandler(getContext());
                cur.setParent(this);
                extLstSeen = true;
                return cur;
            }
        }

        return null;
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#notifyElementEnd(String,
     * com.tf.drawing.openxml.drawingml.im.TagHandler)
     */
    @Override
    public final void notifyElementEnd(String name, TagHandler sub) {
        // Each name is cast to the type its handler from getNewHandler produces; a mismatch would
        // throw ClassCastException when the child ends.
        if (name.equals("picLocks")) {
            object.picLocks =
                    (DrawingMLCTPictureLocking) sub.getObject();
        } else if (name.equals("extLst")) {
            object.extLst =
                    (DrawingMLCTOfficeArtExtensionList) sub.getObject();
        }
    }
}
