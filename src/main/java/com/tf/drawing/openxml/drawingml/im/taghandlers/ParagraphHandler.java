/*
 * Builds a DrawingMLCTTextParagraph from optional pPr properties, any number of text runs
 * collected in order into _EG_TextRuns, and the end-of-paragraph run properties endParaRPr.
 * getNewHandler picks a child handler by element name, and notifyElementEnd stores each finished
 * result.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraph;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraphProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextRun;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * CT_TextParagraph
 *
 */
public final class ParagraphHandler extends TagHandler<DrawingMLCTTextParagraph> {

	public ParagraphHandler(DrawingMLImportContext documentImport) {
		super(documentImport);
	}

	public void start(String localName, Attributes atts) {
		super.start(localName, atts);

		this.object = new DrawingMLCTTextParagraph();
	}
	
	/**
	 * These flags limit pPr and endParaRPr to one occurrence each; runs have no such flag.
	 */
	private boolean pPrHandled = false;
	private boolean endParaRPrHandled = false; 
	
	public TagHandler getNewHandler(String localName) {
		TagHandler handler = null;

		// A repeated pPr skips this branch and falls through to the run check below instead of
		// returning null at once.
		if (localName.equals("pPr")) {
			if (!pPrHandled) {
				handler = new ParagraphPropertiesHandler(getContext());
				handler.setParent(this);
				pPrHandled = true;
				return handler;
			}
		}

		// A new TextRunHandler is created on every call and asked whether it handles this name.
		// Only when it does is it attached and started under the name _EG_TextRun with no
		// attributes, and the handler it returned goes to the caller.
		TextRunHandler textRunHandler = new TextRunHandler(getContext());
		handler = textRunHandler.getHandler(localName);
		if (handler != null) {
			textRunHandler.setParent(this);
			textRunHandler.start("_EG_TextRun", null);
			return handler;
		}
		
		// Reached only when the run wrapper returned null for the name.
		if (localName.equals("endParaRPr")) {
			if (!endParaRPrHandled) {
				handler = new TextCharacterPropertiesHandler(getContext());
				handler.setParent(this);
				endParaRPrHandled = true;
			}
		}

		return handler;
	}

	public void notifyElementEnd(String localName, TagHandler handler) {

		if (localName.equals("pPr")) {
			object.pPr = (DrawingMLCTTextParagraphProperties) handler.getObject();
		} else if (localName.equals("_EG_TextRun")) {
			// Each run is appended, so the runs keep document order.
			object._EG_TextRuns.add((DrawingMLEGTextRun) handler.getObject());
		} else if (localName.equals("endParaRPr")) {
			object.endParaRPr = (DrawingMLCTTextCharacterProperties) handler.getObject();
		}
	}
}
