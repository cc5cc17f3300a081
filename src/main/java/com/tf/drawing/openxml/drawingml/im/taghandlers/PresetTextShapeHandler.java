/*
 * Parses a preset text warp element into a DrawingMLCTPresetTextShape. start reads prst,
 * getNewHandler gives the first avLst child to a GeomGuideListHandler, and notifyElementEnd stores
 * that list on the object. Unlike the geometry handler, nothing here depends on the import context
 * type.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetTextShape;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * tag a:prstTxWarp
 */
public final class PresetTextShapeHandler extends TagHandler<DrawingMLCTPresetTextShape> {

	/**
	 * Set when the first avLst handler is handed out, so any later avLst child gets null.
	 */
	private boolean avLstParsed = false;
	
	/**
	 * Constructor.
	 * 
	 * @param context to share data with other instances.
	 */
	public PresetTextShapeHandler(DrawingMLImportContext context){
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
		this.object = new DrawingMLCTPresetTextShape();
		
		String attrValue;
		if ((attrValue = attributes.getValue("prst")) != null) {
			this.object.prst = attrValue;
		}
	}


	@Override
	public final TagHandler getNewHandler(String name) {
		
		if (name.equals("avLst") && !avLstParsed) {
			GeomGuideListHandler avLstHandler = new GeomGuideListHandler(getContext());
			avLstHandler.setParent(this);
			
			avLstParsed = true;
			return avLstHandler;
		}
		
		return null;
	}


	@Override
	public final void notifyElementEnd(String name, TagHandler handler) {
		
		// The cast relies on the avLst handler producing a DrawingMLCTGeomGuideList; object must
		// already exist from start.
		if (name.equals("avLst")) {
			object.avLst = (DrawingMLCTGeomGuideList)handler.getObject();
		}
	}

}
