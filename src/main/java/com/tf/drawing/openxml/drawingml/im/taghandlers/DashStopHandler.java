/*
 * Reads one ds element into a DrawingMLCTDashStop, parsing its d dash length and sp space length
 * attributes as positive percentages; it has no child elements.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDashStop;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

import org.xml.sax.Attributes;

/**
 * {@link DrawingMLCTDashStop}
 *
 */
public final class DashStopHandler extends TagHandler<DrawingMLCTDashStop> {

    public DashStopHandler(DrawingMLImportContext importHandler) {
        super(importHandler);
    }

    @Override
	public final void start(String namespace, Attributes atts) {
		super.start(namespace, atts);
		object = new DrawingMLCTDashStop();

		/** ds (Dash Stop): dash length "d" and space length "sp" */
        String d = atts.getValue("d");
        // Each attribute is optional. When one is absent, the parse is skipped and the field keeps
        // the model's initial value. On malformed text, the result depends on how the parser
        // handles it.
        if (d != null)
            object.d = DrawingMLSTPositivePercentage.parse(atts.getValue("d"));
        String sp = atts.getValue("sp");
        if (sp != null)
            object.sp = DrawingMLSTPositivePercentage.parse(atts.getValue("sp"));
	}

}
