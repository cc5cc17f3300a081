/*
 * Builds a DrawingMLCTFontScheme. start creates it and copies the name attribute. getNewHandler
 * gives majorFont and minorFont each a FontCollectionHandler and gives extLst an
 * OfficeArtExtensionListHandler. notifyElementEnd stores each finished child object in its field.
 * Each of the three children is accepted at most once per handler, since the Done flags only ever
 * turn true.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontCollection;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/** CT_FontScheme */
public final class FontSchemeHandler extends TagHandler<DrawingMLCTFontScheme> {

    private boolean majorFontDone;
    private boolean minorFontDone;
    private boolean extLstDone;

    public FontSchemeHandler(DrawingMLImportContext context) {
        super(context);
        majorFontDone = minorFontDone = extLstDone = false;
    }

    public final void start(String name, Attributes atts) {
        super.start(name, atts);
        object = new DrawingMLCTFontScheme();

        // Without a name attribute, object.name keeps its initial value.
        String nameValue = atts.getValue("name");
        if (nameValue != null) {
            object.name = nameValue;
        }
    }

    public final TagHandler getNewHandler(String localName) {
        TagHandler handler = null;

        if (localName.equals("majorFont")) {
            if (!majorFontDone) {
                // majorFont and minorFont use the same handler type, so notifyElementEnd tells
                // their results apart by element name.
                handler = new FontCollectionHandler(getContext());
                handler.setParent(this);
                majorFontDone = true;
            }
        } else if (localName.equals("minorFont")) {
            if (!minorFontDone) {
                handler = new FontCollectionHandler(getContext());
                handler.setParent(this);
                minorFontDone = true;
            }
        } else if (localName.equals("extLst")) {
            if (!extLstDone) {
                handler = new OfficeArtExtensionListHandler(getContext());
                handler.setParent(this);
                extLstDone = true;
            }
        }
        // Null for any other name and for a repeat of an element already taken.
        return handler;
    }

    public final void notifyElementEnd(String localName, TagHandler handler) {
        if (localName.equals("majorFont")) {
            object.majorFont = (DrawingMLCTFontCollection) handler.getObject();
        } else if (localName.equals("minorFont")) {
            object.minorFont = (DrawingMLCTFontCollection) handler.getObject();
        } else if (localName.equals("extLst")) {
            object.extLst = (DrawingMLCTOfficeArtExtensionList) handler.getObject();
        }
    }

}
