/*
 * Parses a text run element into a DrawingMLCTRegularTextRun with at most one rPr child and one t
 * child. getNewHandler returns a TextCharacterPropertiesHandler for the first rPr and a
 * TextContentHandler for the first t. When each child ends, notifyElementEnd stores its result as
 * the run's character properties or text.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRegularTextRun;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.TextContentHandler;

import org.xml.sax.Attributes;

/**
 * tag a:r
 */
public final class RegularTextRunHandler extends TagHandler<DrawingMLCTRegularTextRun> {

	/**
	 * Set when the first rPr handler is handed out, so a repeated rPr gets null.
	 */
	private boolean rPrParsed = false;
	/**
	 * Set when the first t handler is handed out, so a repeated t gets null.
	 */
	private boolean textParsed = false;
	
	/**
	 * Constructor.
	 * 
	 * @param context to share data with other instances.
	 */
	public RegularTextRunHandler(DrawingMLImportContext context){
		super(context);
	}
	
	/**
	 * Bind the attributes of current tag into our local object;
	 * 
	 * @param name
	 * @param attributes
	 */
	@Override
	public final void start(String name, Attributes attributes) {
		super.start(name, attributes);
		this.object = new DrawingMLCTRegularTextRun();
	}


	@Override
	public final TagHandler getNewHandler(String name) {
		
		if (name.equals("rPr")) {
			if (!rPrParsed) {
				DrawingMLImportContext context = getContext();
				TextCharacterPropertiesHandler rPrHandler = new TextCharacterPropertiesHandler(context);
				rPrHandler.setParent(this);
				
				rPrParsed = true;
				return rPrHandler;
			}
		} else if (name.equals("t")) {
			if (!textParsed) {
				getContext();
				TextContentHandler textHandler = new TextContentHandler();
				textHandler.setParent(this);
				
				textParsed = true;
				return textHandler;
			}
		}
		
		return null;
	}


	@Override
	public final void notifyElementEnd(String name, TagHandler handler) {
		
		if (name.equals("rPr")) {
			// The cast relies on the rPr child having been the TextCharacterPropertiesHandler from
			// getNewHandler.
			object.rPr = (DrawingMLCTTextCharacterProperties)handler.getObject();
		}
		if (name.equals("t")) {
			// The text handler's result is taken as a String; object must already exist from
			// start.
			object.t = (String)handler.getObject();
		}
	}
}
