/*
 * Reads a color scheme element into a DrawingMLCTColorScheme: the name attribute, twelve named
 * color slots and one extension list. getNewHandler gives each recognised child a ColorTagHandler,
 * or an OfficeArtExtensionListHandler for extLst, with this handler as its parent.
 * notifyElementEnd stores the child's finished object in the field of the same name. A per-name
 * flag makes only the first occurrence of each child count.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * The Class ColorSchemeTagHandler.
 */
public final class ColorSchemeTagHandler extends TagHandler<DrawingMLCTColorScheme> {

    /**
     * There is one flag per child name, set when that child's handler is created; once a flag is
     * set, a repeated element with the same name gets no handler. The flags are never reset, so
     * one handler instance serves a single scheme element.
     */
    private boolean dk1Seen = false;

    private boolean lt1Seen = false;

    private boolean dk2Seen = false;

    private boolean lt2Seen = false;

    private boolean accent1Seen = false;

    private boolean accent2Seen = false;

    private boolean accent3Seen = false;

    private boolean accent4Seen = false;

    private boolean accent5Seen = false;

    private boolean accent6Seen = false;

    private boolean hlinkSeen = false;

    private boolean folHlinkSeen = false;

    private boolean extLstSeen = false;

    public ColorSchemeTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String localNameB, Attributes attr) {
        super.start(localNameB, attr);
        // A fresh scheme is made on each start. The name attribute is copied only when present, so
        // a missing name leaves the new object's default in place.
        object = new DrawingMLCTColorScheme();
        String nameString = attr.getValue("name");
        if (nameString != null) {
            object.name = nameString;
        }
    }

    /**
     * Returns null both for unknown names and for a second occurrence of a known one. For example,
     * with dk1 followed by another dk1, the first gets a ColorTagHandler and sets dk1Seen. The
     * second returns null, and the SAX handler substitutes an ignoring handler that reports
     * nothing, so object.dk1 keeps the first color.
     */
    @Override
    public final TagHandler getNewHandler(String localName) {
        // Every branch sets this handler as the child's parent; that is what routes the child's
        // end back to notifyElementEnd here.
        ColorTagHandler h = null;
        if (localName.equals("dk1")) {
            if (!dk1Seen) {
                h = new ColorTagHandler(this.getContext());
                h.setParent(this);
                dk1Seen = true;
                return h;
            }
        } else if (localName.equals("lt1")) {
            if (!lt1Seen) {
                h = new ColorTagHandler(this.getContext());
                h.setParent(this);
                lt1Seen = true;
                return h;
            }
        } else if (localName.equals("dk2")) {
            if (!dk2Seen) {
                h = new ColorTagHandler(this.getContext());
                h.setParent(this);
                dk2Seen = true;
                return h;
            }
        } else if (localName.equals("lt2")) {
            if (!lt2Seen) {
                h = new ColorTagHandler(this.getContext());
                h.setParent(this);
                lt2Seen = true;
                return h;
            }
        } else if (localName.equals("accent1")) {
            if (!accent1Seen) {
                h = new ColorTagHandler(this.getContext());
                h.setParent(this);
                accent1Seen = true;
                return h;
            }
        } else if (localName.equals("accent2")) {
            if (!accent2Seen) {
                h = new ColorTagHandler(this.getContext());
                h.setParent(this);
                accent2Seen = true;
                return h;
            }
        } else if (localName.equals("accent3")) {
            if (!accent3Seen) {
                h = new ColorTagHandler(this.getContext());
                h.setParent(this);
                accent3Seen = true;
                return h;
            }
        } else if (localName.equals("accent4")) {
            if (!accent4Seen) {
                h = new ColorTagHandler(this.getContext());
                h.setParent(this);
                accent4Seen = true;
                return h;
            }
        } else if (localName.equals("accent5")) {
            if (!accent5Seen) {
                h = new ColorTagHandler(this.getContext());
                h.setParent(this);
                accent5Seen = true;
                return h;
            }
        } else if (localName.equals("accent6")) {
            if (!accent6Seen) {
                h = new ColorTagHandler(this.getContext());
                h.setParent(this);
                accent6Seen = true;
                return h;
            }
        } else if (localName.equals("hlink")) {
            if (!hlinkSeen) {
                h = new ColorTagHandler(this.getContext());
                h.setParent(this);
                hlinkSeen = true;
                return h;
            }
        } else if (localName.equals("folHlink")) {
            if (!folHlinkSeen) {
                h = new ColorTagHandler(this.getContext());
                h.setParent(this);
                folHlinkSeen = true;
                return h;
            }
        } else if (localName.equals("extLst")) {
            // The extension list handler gets its own variable because h is typed as
            // ColorTagHandler.
            if (!extLstSeen) {
                OfficeArtExtensionListHandler h2 = new OfficeArtExtensionListHandler(
                        this.getContext());
                h2.setParent(this);
                extLstSeen = true;
                return h2;
            }
        }
        // Reached for unknown children and for repeats alike.
        return null;
    }

    /**
     * Results are matched by the element name the child ended with. Each slot is written at most
     * once, because repeats never get a handler here.
     */
    @Override
    public final void notifyElementEnd(String localNameB, TagHandler lastDescendant) {
        // The cast relies on the child for a color slot being a ColorTagHandler, whose object is a
        // DrawingMLCTColor.
        if (localNameB.equals("dk1")) {
            object.dk1 = (DrawingMLCTColor) lastDescendant.getObject();
        } else if (localNameB.equals("lt1")) {
            object.lt1 = (DrawingMLCTColor) lastDescendant.getObject();
        } else if (localNameB.equals("dk2")) {
            object.dk2 = (DrawingMLCTColor) lastDescendant.getObject();
        } else if (localNameB.equals("lt2")) {
            object.lt2 = (DrawingMLCTColor) lastDescendant.getObject();
        } else if (localNameB.equals("accent1")) {
            object.accent1 = (DrawingMLCTColor) lastDescendant.getObject();
        } else if (localNameB.equals("accent2")) {
            object.accent2 = (DrawingMLCTColor) lastDescendant.getObject();
        } else if (localNameB.equals("accent3")) {
            object.accent3 = (DrawingMLCTColor) lastDescendant.getObject();
        } else if (localNameB.equals("accent4")) {
            object.accent4 = (DrawingMLCTColor) lastDescendant.getObject();
        } else if (localNameB.equals("accent5")) {
            object.accent5 = (DrawingMLCTColor) lastDescendant.getObject();
        } else if (localNameB.equals("accent6")) {
            object.accent6 = (DrawingMLCTColor) lastDescendant.getObject();
        } else if (localNameB.equals("hlink")) {
            object.hlink = (DrawingMLCTColor) lastDescendant.getObject();
        } else if (localNameB.equals("folHlink")) {
            object.folHlink = (DrawingMLCTColor) lastDescendant.getObject();
        } else if (localNameB.equals("extLst")) {
            // The extLst object comes from OfficeArtExtensionListHandler and is cast to the
            // extension list model.
            object.extLst = (DrawingMLCTOfficeArtExtensionList) lastDescendant.getObject();
        }
    }
}
