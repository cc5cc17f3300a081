/*
 * Builds a light rig model. start copies the rig and dir attributes as raw strings into a new
 * DrawingMLCTLightRig. getNewHandler hands the first rot child to a SphereCoordsHandler parented
 * to this one, and notifyElementEnd stores that handler's sphere coordinates as the rig's
 * rotation.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLightRig;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSphereCoords;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * Tag handler for a light rig element.
 */

public final class LightRigTagHandler extends TagHandler<DrawingMLCTLightRig> {

	/**
	 * Guards the single rot child; a second rot element gets a null handler.
	 */
	private boolean	rotParsed	= false;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the {@link DrawingMLImportContext}
	 */
	public LightRigTagHandler(DrawingMLImportContext context) {
		super(context);
	}

	/**
	 * Override start method.
	 */
	@Override
	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);
		object = new DrawingMLCTLightRig();

		String rig = attributes.getValue("rig");
		if (rig != null) {
			object.rig = rig;
		}

		String dir = attributes.getValue("dir");
		if (dir != null) {
			object.dir = dir;
		}
	}

	/**
	 * Override getNewHandler method.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public final TagHandler getNewHandler(String name) {
		TagHandler handler = null;
		if (name.equals("rot")) {
			if (!rotParsed) {
				handler = new SphereCoordsHandler(getContext());
				handler.setParent(this);
				rotParsed = true;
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
		if (name.equals("rot")) {
			// The cast holds because getNewHandler creates only SphereCoordsHandler, and only for
			// rot.
			object.rot = (DrawingMLCTSphereCoords) handler.getObject();
		}
	}

}
