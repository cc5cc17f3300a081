/*
 * Builds a DrawingMLCTFontCollection from its XML element. start creates the object, getNewHandler
 * hands out a child handler for each recognised child element, and notifyElementEnd copies the
 * finished child's object into the matching field. The latin, ea, cs and extLst children are each
 * accepted at most once, which the Done flags track. Every font child gets its own
 * SupplementalFontHandler and is appended through addFont. Each child handler is parented to this
 * one before it is returned.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontCollection;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSupplementalFont;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextFont;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/** CT_FontCollection */
public final class FontCollectionHandler extends TagHandler<DrawingMLCTFontCollection> {

    /**
     * Set when the first latin child is handed a handler, so a second latin element gets null from
     * getNewHandler. The three flags below work the same way for ea, cs and extLst.
     */
    private boolean latinDone;
    private boolean eaDone;
    private boolean csDone;
    private boolean extLstDone;

    public FontCollectionHandler(DrawingMLImportContext context) {
        super(context);
        latinDone = eaDone = csDone = extLstDone = false;
    }

    public final void start(String name, Attributes atts) {
        super.start(name, atts);
        // A new object on each start, so the fields filled by notifyElementEnd belong to the
        // current element.
        object = new DrawingMLCTFontCollection();
    }

    public final TagHandler getNewHandler(String localName) {
        TagHandler handler = null;

        if (localName.equals("latin")) {
            if (!latinDone) {
                handler = new TextFontHandler(getContext());
                handler.setParent(this);
                latinDone = true;
            }
        } else if (localName.equals("ea")) {
            if (!eaDone) {
                handler = new TextFontHandler(getContext());
                handler.setParent(this);
                eaDone = true;
            }
        } else if (localName.equals("cs")) {
            if (!csDone) {
                handler = new TextFontHandler(getContext());
                handler.setParent(this);
                csDone = true;
            }
        } else if (localName.equals("font")) {
            // No flag here, so every font child gets a handler and every one of them reaches
            // addFont.
            handler = new SupplementalFontHandler(getContext());
            handler.setParent(this);
        } else if (localName.equals("extLst")) {
            if (!extLstDone) {
                handler = new OfficeArtExtensionListHandler(getContext());
                handler.setParent(this);
                extLstDone = true;
            }
        }
        // Null for any unrecognised name and for a repeated latin, ea, cs or extLst.
        return handler;
    }

    public final void notifyElementEnd(String localName, TagHandler handler) {
        if (localName.equals("latin")) {
            object.latin = (DrawingMLCTTextFont) handler.getObject();
        } else if (localName.equals("ea")) {
            object.ea = (DrawingMLCTTextFont) handler.getObject();
        } else if (localName.equals("cs")) {

            object.cs = (DrawingMLCTTextFont) handler.getObject();
        } else if (localName.equals("font")) {
            object
                    .addFont((DrawingMLCTSupplementalFont) handler.getObject());
        } else if (localName.equals("extLst")) {
            object
                   .extLst = (DrawingMLCTOfficeArtExtensionList) handler.
                    getObject();
        }
    }

}
