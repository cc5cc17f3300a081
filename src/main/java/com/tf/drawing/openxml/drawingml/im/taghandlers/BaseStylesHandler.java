/*
 * Builds a DrawingMLCTBaseStyles model from a base-styles element by handing each recognised child
 * element to its own handler and collecting the results. start creates the empty model.
 * getNewHandler picks a handler for clrScheme, fontScheme, fmtScheme or extLst and links it back
 * through setParent. notifyElementEnd copies each child's finished object into the matching model
 * field. Four flags shared by these calls let each child kind be accepted once per element, and
 * any other tag, or a repeat, gets no handler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBaseStyles;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStyleMatrix;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class BaseStylesHandler extends com.tf.drawing.openxml.drawingml.im.TagHandler<DrawingMLCTBaseStyles> {
    /**
     * Set once a clrScheme handler has been handed out; none of the four flags is ever reset, so
     * one handler instance serves a single element.
     */
    private boolean clrSchemeSeen = false;
    private boolean fontSchemeSeen = false;
    private boolean fmtSchemeSeen = false;
    private boolean extLstSeen = false;

    public BaseStylesHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String tagName, Attributes atts) {
        super.start(tagName, atts);
        // The model has to exist before any child ends, because notifyElementEnd writes straight
        // into its fields.
        this.object = new DrawingMLCTBaseStyles();
    }

    @Override
    public final TagHandler getNewHandler(String tagName) {
        if (tagName.equals("clrScheme")) {
            if (clrSchemeSeen) return null; // Maximum 1 clrScheme element
            ColorSchemeTagHandler handler = new ColorSchemeTagHandler(getContext());
            handler.setParent(this);
            clrSchemeSeen = true;
            return handler;
        }
        if (tagName.equals("fontScheme")) {
            if (fontSchemeSeen) return null; // Maximum 1 fontScheme element
            FontSchemeHandler handler = new FontSchemeHandler(getContext());
            handler.setParent(this);
            fontSchemeSeen = true;
            return handler;
        }
        if (tagName.equals("fmtScheme")) {
            if (fmtSchemeSeen) return null; // Maximum 1 fmtScheme element
            StyleMatrixHandler handler = new StyleMatrixHandler(getContext());
            handler.setParent(this);
            fmtSchemeSeen = true;
            return handler;
        }
        if (tagName.equals("extLst")) {
            if (extLstSeen) return null; // Maximum 1 OfficeArtExtentionList element
            OfficeArtExtensionListHandler handler = new OfficeArtExtensionListHandler(getContext());
            handler.setParent(this);
            extLstSeen = true;
            return handler;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String tagName, com.tf.drawing.openxml.drawingml.im.TagHandler handler) {
        if (tagName.equals("clrScheme")) {
            object.clrScheme = (DrawingMLCTColorScheme) handler.getObject();
        }
        else if (tagName.equals("fontScheme")) {
            object.fontScheme = (DrawingMLCTFontScheme) handler.getObject();
        }
        else if (tagName.equals("fmtScheme")) {
            object.fmtScheme = (DrawingMLCTStyleMatrix) handler.getObject();
        }
        else if (tagName.equals("extLst")) {
            object.extLst = (DrawingMLCTOfficeArtExtensionList) handler.getObject();
        }
    }
}
