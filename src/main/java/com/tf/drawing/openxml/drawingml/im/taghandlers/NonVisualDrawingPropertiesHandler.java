/*
 * Builds a DrawingMLCTNonVisualDrawingProps for one element. start creates the object and copies
 * whichever of the id, name, descr and hidden attributes are present. getNewHandler gives the
 * first hlinkClick, hlinkHover and extLst children each a new handler parented to this one, and
 * notifyElementEnd stores each finished child's object in the field of the same name. Repeats and
 * unknown children get null from getNewHandler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHyperlink;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualDrawingProps;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTDrawingElementId;

import org.xml.sax.Attributes;

/**
 * The CT_NonVisualDrawingProperties handler.
 */
public final class NonVisualDrawingPropertiesHandler extends
        TagHandler<DrawingMLCTNonVisualDrawingProps> {

    /**
     * A flag to notify the &lt;hlinkClick&gt; element seen.
     */
    private boolean hlinkClickSeen = false;

    /**
     * A flag to notify the &lt;hlinkHover&gt; element seen.
     */
    private boolean hlinkHoverSeen = false;

    /**
     * A flag to notify the &lt;extLst&gt; element seen.
     */
    private boolean extLstSeen = false;

    /**
     * Constructs this handler with context.
     * @param context The import context.
     */
    public NonVisualDrawingPropertiesHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(String, Attributes)
     */
    @Override
    public final void start(String uri, Attributes atts) {
        super.start(uri, atts);
        object = new DrawingMLCTNonVisualDrawingProps();

        // atts is read without a null check, so this handler needs a real attribute set. An absent
        // attribute leaves its field as the new object has it.
        String tmpStr = atts.getValue("id");
        if (tmpStr != null) {
            object.id = DrawingMLSTDrawingElementId.parse(tmpStr);
        }

        tmpStr = atts.getValue("name");
        if (tmpStr != null) {
            object.name = tmpStr;
        }

        tmpStr = atts.getValue("descr");
        if (tmpStr != null) {
            object.descr = tmpStr;
        }

        // name and descr are kept as raw strings, while id and hidden are converted: id by
        // DrawingMLSTDrawingElementId.parse and hidden by the inherited stringToBoolean.
        tmpStr = atts.getValue("hidden");
        if (tmpStr != null) {
            object.hidden = stringToBoolean(tmpStr);
        }
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getNewHandler(String)
     */
    @Override
    public final TagHandler getNewHandler(String name) {
        // The two hyperlink children share HyperlinkTagHandler. Only the name passed to
        // notifyElementEnd keeps click and hover apart.
        if (name.equals("hlinkClick")) {
            if (!hlinkClickSeen) {
                HyperlinkTagHandler cur = new HyperlinkTagHandler(getContext());
                cur.setParent(this);
                // The flag is set only on the path that returns a handler. So a second hlinkClick
                // in one element hits the check and drops to the final null.
                hlinkClickSeen = true;
                return cur;
            }
        } else if (name.equals("hlinkHover")) {
            if (!hlinkHoverSeen) {
                HyperlinkTagHandler cur = new HyperlinkTagHandler(getContext());
                cur.setParent(this);
                hlinkHoverSeen = true;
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
        // The casts rely on getNewHandler having picked HyperlinkTagHandler or
        // OfficeArtExtensionListHandler for these names; other names are ignored.
        if (name.equals("hlinkClick")) {
            object.hlinkClick =
                    (DrawingMLCTHyperlink) sub.getObject();
        } else if (name.equals("hlinkHover")) {
            object.hlinkHover =
                    (DrawingMLCTHyperlink) sub.getObject();
        } else if (name.equals("extLst")) {
            object.extLst =
                    (DrawingMLCTOfficeArtExtensionList) sub.getObject();
        }
    }
}
