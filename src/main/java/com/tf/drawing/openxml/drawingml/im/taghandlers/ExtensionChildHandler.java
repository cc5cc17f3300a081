package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

/**
 * A handler for the content of an extension element; each child element
 * gets another handler of this kind.
 */
final class ExtensionChildHandler extends TagHandler<Object> {
	
	/** The owner of this handler. */
	final OfficeArtExtensionHandler owner;
	
	/**
	 * Constructs this handler with context.
	 * @param context The import context.
	 */
	public ExtensionChildHandler(OfficeArtExtensionHandler owner, DrawingMLImportContext context) {
		super(context);
		// The owner is passed down unchanged so every nested handler refers to the same extension.
		this.owner = owner;
	}
	
	/**
	 * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getHandler(String)
	 */
	@Override
	public final TagHandler getHandler(String name) {
		// Each nested element gets another handler of this kind, so content of any depth is
		// walked; no object is built from it.
		ExtensionChildHandler cur = new ExtensionChildHandler(owner, getContext());
		cur.setParent(this);
		
		return cur;
	}
}
