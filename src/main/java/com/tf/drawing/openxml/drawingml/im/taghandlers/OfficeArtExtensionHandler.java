/*
 * Records one extension element: start keeps its uri attribute. getNewHandler gives every child an
 * ExtensionChildHandler tied to this handler, whose getHandler in turn returns another
 * ExtensionChildHandler for each nested name. The whole subtree is walked, but this class stores
 * none of it, as it has no notifyElementEnd override.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtension;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * The CT_OfficeArtExtension handler.
 */
public final class OfficeArtExtensionHandler 
	extends TagHandler<DrawingMLCTOfficeArtExtension> {

	/**
	 * Constructs this handler with context.
	 * @param context The import context.
	 */
	public OfficeArtExtensionHandler(DrawingMLImportContext context) {
		super(context);
	}

	/**
	 * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(String, Attributes)
	 */
	@Override
	public final void start(String uri, Attributes atts) {
		super.start(uri, atts);
		object = new DrawingMLCTOfficeArtExtension();
		
		if (atts.getValue("uri") != null) {
			object.uri = atts.getValue("uri");
		}
	}
	
	/**
	 * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getNewHandler(String)
	 */
	@Override
	public final TagHandler getNewHandler(String name) {
		ExtensionChildHandler cur = new ExtensionChildHandler(this, getContext());
		cur.setParent(this);
		
		return cur;
	}
}
