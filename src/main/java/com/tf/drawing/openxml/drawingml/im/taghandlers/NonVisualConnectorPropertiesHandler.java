/*
 * Builds a DrawingMLCTNonVisualConnectorProperties from one element. start creates the object, and
 * getNewHandler hands each known child (cxnSpLocks, stCxn, endCxn, extLst) to a new handler whose
 * parent is this one. notifyElementEnd then takes the finished child's object and stores it in the
 * matching field. The per-name seen flags let only the first occurrence of each child through; a
 * repeat, like an unknown name, gets null.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnection;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectorLocking;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualConnectorProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * The CT_NonVisualConnectorProperties handler.
 */
public final class NonVisualConnectorPropertiesHandler
        extends TagHandler<DrawingMLCTNonVisualConnectorProperties> {

    /**
     * A flag to notify the &lt;cxnSpLocks&gt; element seen.
     */
    private boolean cxnSpLocksSeen = false;

    /**
     * A flag to notify the &lt;stCxn&gt; element seen.
     */
    private boolean stCxnSeen = false;

    /**
     * A flag to notify the &lt;endCxn&gt; element seen.
     */
    private boolean endCxnSeen = false;

    /**
     * A flag to notify the &lt;extLst&gt; element seen.
     */
    private boolean extLstSeen = false;

    /**
     * Constructs this handler with context.
     * @param context The import context.
     */
    public NonVisualConnectorPropertiesHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(String, Attributes)
     */
    @Override
    public final void start(String uri, Attributes atts) {
        super.start(uri, atts);
        // Children are stored into this object by notifyElementEnd, so start must run before any
        // child ends.
        object = new DrawingMLCTNonVisualConnectorProperties();
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getNewHandler(String)
     */
    @Override
    public final TagHandler getNewHandler(String name) {
        // A flag is set only when a handler is returned and is never reset. On a second stCxn, for
        // example, its branch matches, the flag check fails, and the method falls through to
        // return null.
        if (name.equals("cxnSpLocks")) {
            if (!cxnSpLocksSeen) {
                ConnectorLockingTagHandler cur = new ConnectorLockingTagHandler(getContext());
                cur.setParent(this);
                cxnSpLocksSeen = true;
                return cur;
            }
        } else if (name.equals("stCxn")) {
            if (!stCxnSeen) {
                // stCxn and endCxn use the same handler type. Only the element name later passed
                // to notifyElementEnd decides whether the result goes to stCxn or endCxn.
                ConnectionTagHandler cur = new ConnectionTagHandler(getContext());
                cur.setParent(this);
                stCxnSeen = true;
                return cur;
            }
        } else if (name.equals("endCxn")) {
            if (!endCxnSeen) {
                ConnectionTagHandler cur = new ConnectionTagHandler(getContext());
                cur.setParent(this);
                endCxnSeen = true;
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
        // Each cast matches the handler type that getNewHandler chose for the same name. A name
        // not listed here leaves object untouched.
        if (name.equals("cxnSpLocks")) {
            object.cxnSpLocks =
                    (DrawingMLCTConnectorLocking) sub.getObject();
        } else if (name.equals("stCxn")) {
            object.stCxn =
                    (DrawingMLCTConnection) sub.getObject();
        } else if (name.equals("endCxn")) {
            object.endCxn =
                    (DrawingMLCTConnection) sub.getObject();
        } else if (name.equals("extLst")) {
            object.extLst =
                    (DrawingMLCTOfficeArtExtensionList) sub.getObject();
        }
    }
}
