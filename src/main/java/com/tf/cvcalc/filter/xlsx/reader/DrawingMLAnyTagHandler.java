/*
 * A sink handler: start and characters ignore their input, and getNewHandler returns this same
 * instance for every child, so a whole subtree is consumed with no state and no new objects. It
 * holds a reference to the drawing importer it serves, set and read through its accessors.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * The DrawingML handler's fallback for the elements it has no handler of its own for (an unknown top-level
 * element, or a child its parent handler does not read): the element and everything inside it is passed
 * over. One instance serves every such element, so it builds no object.
 */
public class DrawingMLAnyTagHandler extends TagHandler<Object> {

	/** The drawing importer the DrawingML handler works for. */
	private DrawingMLGeneralDrawingImporter parentImporter;

	public DrawingMLAnyTagHandler(DrawingMLImportContext context) {
		super(context);
	}

	public void setParentImporter(DrawingMLGeneralDrawingImporter parentImporter) {
		this.parentImporter = parentImporter;
	}

	public DrawingMLGeneralDrawingImporter getParentImporter() {
		return parentImporter;
	}

	@Override
	public void start(String localName, Attributes attributes) {
	}

	@Override
	public void characters(char[] chars, int start, int length) {
	}

	/** The children of a passed-over element are passed over too. */
	@Override
	public TagHandler getNewHandler(String localName) {
		// Returning this rather than a new handler keeps the subtree skipped at any depth without
		// building further handlers.
		return this;
	}
}
