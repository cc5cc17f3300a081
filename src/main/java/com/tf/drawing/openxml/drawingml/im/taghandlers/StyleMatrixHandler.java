/*
 * Imports a style matrix element: its name attribute plus up to four list children for fill, line,
 * effect and background fill styles. getNewHandler maps each child name to its list handler, and
 * notifyElementEnd copies that handler's object into the matching field, so both methods must use
 * the same names. Each list is accepted once, and a repeated or unknown child gets no handler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBackgroundFillStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStyleMatrix;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

final public class StyleMatrixHandler extends TagHandler<DrawingMLCTStyleMatrix> {

	public StyleMatrixHandler(DrawingMLImportContext ctx) {
		super(ctx);
	}

	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);

		object = new DrawingMLCTStyleMatrix();
		String attrValue;
		attrValue = attributes.getValue("name");
		if (attrValue != null) {
			object.name = attrValue;
		}
	}

	/**
	 * There is one flag per list child. Each is set when its handler is created and never cleared,
	 * so a handler instance serves a single style matrix.
	 */
	private boolean fillStyleLstHandled = false;

	private boolean lnStyleLstHandled = false;

	private boolean effectStyleLstHandled = false;

	private boolean bgFillStyleLstHandled = false;

	/**
	 * Names are compared case-sensitively. For example, fillStyleLst gets a
	 * FillStyleListTagHandler the first time and null the second time.
	 */
	public final TagHandler getNewHandler(String localName) {
		TagHandler newHandler = null;

		if (localName.equals("fillStyleLst")) {
			if (!fillStyleLstHandled) {
				newHandler = new FillStyleListTagHandler(getContext());
				newHandler.setParent(this);
				fillStyleLstHandled = true;
			}
		} else if (localName.equals("lnStyleLst")) {
			if (!lnStyleLstHandled) {
				newHandler = new LineStyleListTagHandler(getContext());
				newHandler.setParent(this);
				lnStyleLstHandled = true;
			}
		} else if (localName.equals("effectStyleLst")) {
			if (!effectStyleLstHandled) {
				newHandler = new EffectStyleListTagHandler(getContext());
				newHandler.setParent(this);
				effectStyleLstHandled = true;
			}
		} else if (localName.equals("bgFillStyleLst")) {
			if (!bgFillStyleLstHandled) {
				newHandler = new BackgroundFillStyleListHandler(getContext());
				newHandler.setParent(this);
				bgFillStyleLstHandled = true;
			}
		}

		return newHandler;
	}

	public final void notifyElementEnd(String localName, TagHandler handler) {
		// Each cast assumes the handler came from getNewHandler for the same name, so every branch
		// matches the handler type created there.
		if (localName.equals("fillStyleLst")) {
			object.fillStyleLst = (DrawingMLCTFillStyleList) handler.getObject();
		} else if (localName.equals("lnStyleLst")) {
			object.lnStyleLst = (DrawingMLCTLineStyleList) handler.getObject();
		} else if (localName.equals("effectStyleLst")) {
			object.effectStyleLst = (DrawingMLCTEffectStyleList) handler.getObject();
		} else if (localName.equals("bgFillStyleLst")) {
			object.bgFillStyleLst = (DrawingMLCTBackgroundFillStyleList) handler.getObject();
		}
	}
}
