/*
 * Builds a hyperlink model from a SAX start tag and its optional snd and extLst children. start
 * creates a fresh DrawingMLCTHyperlink and copies in each attribute that is present, leaving
 * absent ones at the model's defaults. The r:id value goes through RelationshipRef.parse, and the
 * history, highlightClick and endSnd flags go through stringToBoolean. getNewHandler creates at
 * most one child handler each for snd and extLst, parented to this handler, and notifyElementEnd
 * copies the finished child's object into the model, so start must run before any child ends.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEmbeddedWAVAudioFile;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHyperlink;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.RelationshipRef;

import org.xml.sax.Attributes;

/**
 * Tag handler for a hyperlink element.
 */

public final class HyperlinkTagHandler extends TagHandler<DrawingMLCTHyperlink> {

	/**
	 * Set when the first snd child gets its handler; a later snd element then gets null from
	 * getNewHandler.
	 */
	private boolean	sndParsed		= false;

	/**
	 * Same once-only guard as sndParsed, applied to extLst.
	 */
	private boolean	extLstParsed	= false;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the {@link DrawingMLImportContext}
	 */
	public HyperlinkTagHandler(DrawingMLImportContext context) {
		super(context);
	}

	/**
	 * Override start method.
	 */
	@Override
	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);
		// The model is created only here, so notifyElementEnd would hit a null object if a child
		// ended before start.
		object = new DrawingMLCTHyperlink();

		String rid = attributes.getValue("r:id");
		if (rid != null) {
			object.rid = RelationshipRef.parse(rid);
		}

		String invalidUrl = attributes.getValue("invalidUrl");
		if (invalidUrl != null) {
			object.invalidUrl = invalidUrl;
		}

		String action = attributes.getValue("action");
		if (action != null) {
			object.action = action;
		}

		String tgtFrame = attributes.getValue("tgtFrame");
		if (tgtFrame != null) {
			object.tgtFrame = tgtFrame;
		}

		String tooltip = attributes.getValue("tooltip");
		if (tooltip != null) {
			object.tooltip = tooltip;
		}

		String history = attributes.getValue("history");
		if (history != null) {
			object.history = stringToBoolean(history);
		}

		String highlightClick = attributes.getValue("highlightClick");
		if (highlightClick != null) {
			object.highlightClick = stringToBoolean(highlightClick);
		}

		String endSnd = attributes.getValue("endSnd");
		if (endSnd != null) {
			object.endSnd = stringToBoolean(endSnd);
		}

	}

	/**
	 * Override getNewHandler method.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public final TagHandler getNewHandler(String name) {
		// Null is returned for any other child name and for a second snd or extLst.
		TagHandler handler = null;
		if (name.equals("snd")) {
			if (!sndParsed) {
				handler = new EmbeddedWavAudioFileTagHandler(getContext());
				handler.setParent(this);
				sndParsed = true;
			}
		} else if (name.equals("extLst")) {
			if (!extLstParsed) {
				handler = new OfficeArtExtensionListHandler(getContext());
				handler.setParent(this);
				extLstParsed = true;
			}
		}
		return handler;
	}

	/**
	 * Override notifyElementEnd method.
	 */
	@SuppressWarnings({ "rawtypes" })
	@Override
	public final void notifyElementEnd(String name, TagHandler handler) {
		// The casts rely on getNewHandler pairing snd with EmbeddedWavAudioFileTagHandler and
		// extLst with OfficeArtExtensionListHandler.
		if (name.equals("snd")) {
			object.snd = (DrawingMLCTEmbeddedWAVAudioFile) handler.getObject();
		} else if (name.equals("extLst")) {
			object.extLst = (DrawingMLCTOfficeArtExtensionList) handler.getObject();
		}
	}

}
