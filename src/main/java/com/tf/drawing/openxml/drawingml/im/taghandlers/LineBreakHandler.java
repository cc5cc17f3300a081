/*
 * Builds a DrawingMLCTTextLineBreak for a line-break element. start creates the empty model,
 * getNewHandler hands out a TextCharacterPropertiesHandler for the first rPr child, and
 * notifyElementEnd stores that handler's result as the break's run properties.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextLineBreak;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * CT_TextLineBreak.<br>
 */
public final class LineBreakHandler extends TagHandler<DrawingMLCTTextLineBreak> {

	public LineBreakHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public void start(String localName, Attributes atts) {
		super.start(localName, atts);

		object = new DrawingMLCTTextLineBreak();
	}
	
	/**
	 * Set when the first rPr child gets a handler, so any later rPr gets null and cannot replace
	 * the first one.
	 */
	private boolean rPrHandled = false;
	
	@Override
	public TagHandler getNewHandler(String localName) {

		if (localName.equals("rPr")) {
			if (!rPrHandled) {
				TextCharacterPropertiesHandler handler = new TextCharacterPropertiesHandler(getContext());
				handler.setParent(this);
				rPrHandled = true;
				return handler;
			}
		}

		return null;
	}

	@Override
	public void notifyElementEnd(String localName, TagHandler handler) {

		DrawingMLCTTextLineBreak textLineBreak = object;

		if (localName.equals("rPr")) {
			textLineBreak.rPr = (DrawingMLCTTextCharacterProperties) handler.getObject();
		}
	}
}
