/*
 * Reads a font reference: the idx attribute and at most one color choice child. In picture import
 * the color result is kept as a ColorContext in colorContext. In other imports the parsed
 * DrawingMLEGColorChoice is stored on the model object instead. getNewHandler and notifyElementEnd
 * meet through a ColorChoiceHandler wrapper started under the name "_EG_ColorChoice".
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontReference;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFontCollectionIndex;

import org.xml.sax.Attributes;

/** CT_FontReference */
public final class FontReferenceHandler extends TagHandler<DrawingMLCTFontReference> {

    /**
     * Created in start only in picture mode. When the color child ends it is replaced by that
     * child's pictureContext; otherwise the empty one from start remains.
     */
    ColorContext colorContext = null;

    private boolean colorDone;

    public FontReferenceHandler(DrawingMLImportContext context) {
        super(context);

        colorDone = false;
    }

    public final void start(String name, Attributes atts) {
        super.start(name, atts);
        object = new DrawingMLCTFontReference();

        // Without idx, object.idx keeps its initial value.
        String idxValue = atts.getValue("idx");
        if (idxValue != null) {
            object.idx = DrawingMLSTFontCollectionIndex.parse(idxValue);
        }
        if (getContext().type == Type.PICTURE) {
            colorContext = new ColorContext();
        }
    }

    public final void notifyElementEnd(String localName, TagHandler handler) {
        if (getContext().type == Type.PICTURE) {
            if (localName.equals("_EG_ColorChoice")) {
                colorContext = ((ColorChoiceHandler) handler).pictureContext;
            }
        } else {
            if (localName.equals("_EG_ColorChoice")) {
                object._EG_ColorChoice = (DrawingMLEGColorChoice) handler
                        .getObject();
            }
        }
    }

    public final TagHandler getNewHandler(String localName) {
        TagHandler handler = null;
        if (!colorDone) {
            ColorChoiceHandler colorHandler = new ColorChoiceHandler(getContext());
            // The wrapper decides from the element name whether it is a color element. Any other
            // name returns null and leaves colorDone false, so a later color element can still be
            // taken.
            handler = colorHandler.getHandler(localName);
            if (handler != null) {
                colorHandler.setParent(this);
                // Started under "_EG_ColorChoice", the name that notifyElementEnd tests for; no
                // attributes are passed.
                colorHandler.start("_EG_ColorChoice", null);
                colorDone = true;
            }
        }
        return handler;
    }

}
