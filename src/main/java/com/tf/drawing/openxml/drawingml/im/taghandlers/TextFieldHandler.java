/*
 * Builds a DrawingMLCTTextField. start copies the id and type attributes as strings, and
 * getNewHandler gives the first rPr, pPr and t children their handlers. notifyElementEnd stores
 * each result in the field of the same name. The text of t comes from a TextContentHandler, whose
 * object is read back as a String.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextField;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraphProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.TextContentHandler;

import org.xml.sax.Attributes;

/**
 * CT_TextField.<br>
 */
public final class TextFieldHandler extends TagHandler<DrawingMLCTTextField> {
	

	public TextFieldHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public void start(String localName, Attributes atts) {
		super.start(localName, atts);
		
		object = new DrawingMLCTTextField();
		
		// Each attribute is assigned only when present, so a missing id or type leaves the model's
		// default in place.
		String id = atts.getValue("id");
		if (id != null) {
			object.id = id;
		}
		String type = atts.getValue("type");
		if (type != null) {
			object.type = type;
		}
	}
	
	/**
	 * Each flag lets only the first element of its name be parsed; a repeat gets null from
	 * getNewHandler.
	 */
	private boolean rPrHandled = false;
	private boolean pPrHandled = false;
	private boolean tHandled = false;
	
	@Override
	public TagHandler getNewHandler(String localName) {

		if (localName.equals("rPr")) {
			if (!rPrHandled) {
				TextCharacterPropertiesHandler handler = new TextCharacterPropertiesHandler(getContext());
				handler.setParent(this);
				rPrHandled = true;
				return handler;
			}
		} else if (localName.equals("pPr")) {
			if (!pPrHandled) {
				ParagraphPropertiesHandler handler = new ParagraphPropertiesHandler(getContext());
				handler.setParent(this);
				pPrHandled = true;
				return handler;
			}
		} else if (localName.equals("t")) {
			if (!tHandled) {
				// TextContentHandler is built without the import context, unlike the other child
				// handlers here.
				TextContentHandler handler = new TextContentHandler();
				handler.setParent(this);
				tHandled = true;
				return handler;
			}
		}

		return null;
	}

	@Override
	public void notifyElementEnd(String localName, TagHandler handler) {
		if (localName.equals("rPr")) {
			object.rPr = (DrawingMLCTTextCharacterProperties) handler.getObject();
		} else if (localName.equals("pPr")) {
			object.pPr = (DrawingMLCTTextParagraphProperties) handler.getObject();
		} else if (localName.equals("t")) {
			// The cast relies on the handler issued for t in getNewHandler producing a String
			// object.
			object.t = (String) handler.getObject();
		}
	}
}
