/*
 * Builds a DrawingMLCTTextBody model from a text body element during SAX import. start creates the
 * empty model. getNewHandler issues a child handler for each bodyPr, lstStyle or p child and makes
 * this handler its parent. notifyElementEnd then copies each child's finished object into the
 * model. start must run first, because the other two methods write into the object it creates.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBody;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBodyProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextListStyle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraph;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * CT_TextBody
 * 
 */
public final class TextBodyHandler extends TagHandler<DrawingMLCTTextBody> {
    /**
     * Both flags are set when the first bodyPr or lstStyle handler is issued, so a repeated bodyPr
     * or lstStyle element gets no handler.
     */
    private boolean hasBodyPr = false;
    private boolean hasLstStyle = false;

    public TextBodyHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String uri, Attributes atts) {
        super.start(uri, atts);

        object = new DrawingMLCTTextBody();
    }

    @Override
    public final TagHandler getNewHandler(String qname) {
        TagHandler handler = null;

        if (qname.equals("bodyPr")) {
            // element bodyPr
            if (!hasBodyPr) {
                handler = new TextBodyPropertiesHandler(getContext());
                handler.setParent(this);
                hasBodyPr = true;
            }
        } else if (qname.equals("lstStyle")) {
            // element lstStyle
            if (!hasLstStyle) {
                handler = new ListStyleHandler(getContext());
                handler.setParent(this);
                hasLstStyle = true;
            }
        } else if (qname.equals("p")) {
            // element p
            handler = new ParagraphHandler(getContext());
            // Paragraphs keep no flag: every p gets a fresh handler, and notifyElementEnd appends
            // each result to ps in the order the elements end.
            handler.setParent(this);
        }

        // Null for any other name and for a second bodyPr or lstStyle.
        return handler;
    }

    @Override
    public final void notifyElementEnd(String qname, TagHandler handler) {
        if (qname.equals("bodyPr")) {
            // element bodyPr
            object.bodyPr = (DrawingMLCTTextBodyProperties) handler.getObject();
        } else if (qname.equals("lstStyle")) {
            // element lstStyle
            object.lstStyle = (DrawingMLCTTextListStyle) handler.getObject();
        } else if (qname.equals("p")) {
            // element p
            object.ps.add((DrawingMLCTTextParagraph) handler.getObject());
        }
    }
}
