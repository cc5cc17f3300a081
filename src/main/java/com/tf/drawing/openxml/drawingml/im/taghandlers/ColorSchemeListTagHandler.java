/*
 * Gathers the extraClrScheme children of a color scheme list into a DrawingMLCTColorSchemeList,
 * with one ColorSchemeAndMappingHandler per child, each reporting back through notifyElementEnd.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorSchemeAndMapping;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorSchemeList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * The Class ColorSchemeListTagHandler.
 */
public final class ColorSchemeListTagHandler extends TagHandler<DrawingMLCTColorSchemeList> {

    public ColorSchemeListTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String localNameB, Attributes attr) {
        super.start(localNameB, attr);
        object = new DrawingMLCTColorSchemeList();
    }

    @Override
    public final TagHandler getNewHandler(String localNameB) {
        // There is no limit on count: each extraClrScheme gets its own handler, while any other
        // child returns null and the SAX handler skips it.
        if (localNameB.equals("extraClrScheme")) {
            ColorSchemeAndMappingHandler h = new ColorSchemeAndMappingHandler(this.getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String localNameB, TagHandler lastDescendant) {
        if (localNameB.equals("extraClrScheme")) {
            // Schemes are appended in the order their elements end, which matches document order
            // because siblings close one after another.
            object.extraClrSchemes.add((DrawingMLCTColorSchemeAndMapping) lastDescendant.getObject());
        }
    }
}
