/*
 * Builds a DrawingMLCTTextNormalAutofit from attributes alone in start, with no child handlers; an
 * absent attribute leaves its model field at the model's own default.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNormalAutofit;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextFontScalePercent;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextSpacingPercent;

import org.xml.sax.Attributes;

/**
 * CT_TextNormalAutofit.<br>
 */
public final class NormalAutofitHandler extends TagHandler<DrawingMLCTTextNormalAutofit> {

	public NormalAutofitHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public void start(String localName, Attributes atts) {
		super.start(localName, atts);

		object = new DrawingMLCTTextNormalAutofit();

		// getValue returns null for a missing attribute, so each parser runs only when its
		// attribute is present. fontScale goes through the font-scale percent parser and
		// lnSpcReduction through the spacing percent parser.
		if (atts.getValue("fontScale") != null) {
			DrawingMLCTTextNormalAutofit autofit = object;
			autofit.fontScale = DrawingMLSTTextFontScalePercent.parse(atts.getValue("fontScale"));
		}

		if (atts.getValue("lnSpcReduction") != null) {
			DrawingMLCTTextNormalAutofit autofit = object;
			autofit.lnSpcReduction = DrawingMLSTTextSpacingPercent.parse(atts.getValue("lnSpcReduction"));
		}
	}
}
