/*
 * Parses a preset geometry element into a DrawingMLCTPresetGeometry2D, reading prst in start and
 * accepting at most one avLst child. The import context type picks the output. For PICTURE
 * imports, start also builds an AutoShapeContext whose shapeType comes from ShapeTypeHelper, and
 * the avLst guides are kept in avLstGuides. For other types, the child's parsed guide list goes
 * onto the model object. start must run before the other methods, because notifyElementEnd writes
 * to the object that start creates.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.GeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShapeTypeHelper;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetGeometry2D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import java.util.Collection;

import org.xml.sax.Attributes;

/**
 * tag a:prstGeom
 */
public final class PresetGeometryHandler extends TagHandler<DrawingMLCTPresetGeometry2D> {

	/**
	 * Created by start only when the context type is PICTURE, so it stays null for every other
	 * import type.
	 */
	com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.AutoShapeContext geometryContext = null;

	/**
	 * Filled only in PICTURE imports, from the child GeomGuideListHandler's guides; in that mode
	 * the model object's avLst is left unset.
	 */
	Collection<GeomGuide> avLstGuides = null;
	/** false before av list parse and true after it */
	private boolean avLstParsed = false;

	/**
	 * Constructor.
	 * 
	 * @param context to share data with other instances.
	 */
	public PresetGeometryHandler(DrawingMLImportContext context){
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
		// A new model object on each start keeps values from an earlier element from carrying
		// over.
		this.object = new DrawingMLCTPresetGeometry2D();
		
		String attrValue;
		if ((attrValue = attributes.getValue("prst")) != null) {
			this.object.prst = attrValue;
		}

		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			geometryContext = new  com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.AutoShapeContext();
			
			if (object.prst != null) {
				geometryContext.shapeType = ShapeTypeHelper.getShapeType(object.prst);
			} else {
				// Without a prst there is nothing to look up, so the shape type is set directly to
				// 0.
				geometryContext.shapeType = 0; 
			}
		}
	}


	@Override
	public final TagHandler getNewHandler(String name) {
		
		// The flag makes any later avLst return null, so only the first is parsed; any other child
		// name also gets null.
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

		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			if (name.equals("avLst")) {
				// The cast relies on the avLst handler being the GeomGuideListHandler that
				// getNewHandler created.
				avLstGuides = ((GeomGuideListHandler)handler).guides;
				return;
			}
		} else {
			if (name.equals("avLst")) {
				object.avLst = (DrawingMLCTGeomGuideList)handler.getObject();
			}
		}
	}
}
