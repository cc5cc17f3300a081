/*
 * When a custom geometry element closes, this handler gathers the guides, adjust values, paths,
 * connection sites, angles and geometry rectangle that earlier handlers stored in the shared parse
 * context. ShapeGeometryBuilder turns them into drawing data, which is written onto the current
 * AutoShape. The coordinate space comes from the path sizes, or else from the context, and the
 * context's copy is cleared afterwards. A text box rectangle given in plain values is rescaled
 * from shape units into the coordinate space before it is attached to the shape.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.Argument;
import com.tf.drawing.Argument$FormulaIndex;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.Formula;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapePath;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLValueConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.GeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.ConnectionSite;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.ShapeGeometryBuilder;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue.Unit;
import com.tf.drawing.vml.ArgumentPoint;
import com.tf.drawing.vml.TextBoxRect;
import com.tf.drawing.vml.TextBoxRect.TextBoxBounds;

import com.tf.awt.Rectangle;
import java.util.Collection;
import java.util.Iterator;

/**
 * Geometry Saxhandler
 */
final class GeometryEndHandler extends BaseDrawingHandler {
	
	public GeometryEndHandler(ShapeSaxHandler handler) {
		super(handler, new String[0]);
	}

	@Override
	public final void endElement(String uri) {
		
		final Collection<GeomGuide> gds = getContext().guides;
		final Collection<GeomGuide> ags = getContext().adjustValues;
		final DrawingMLCTPath2DList pl = getContext().pathList;
		final Collection<ConnectionSite> css = getContext().connectionSites;
		final Collection<DrawingMLValueConverter> ac = getContext().connectionAngles;
		final DrawingMLCTGeomRect rect = getContext().geomRect;
		
		final ShapeGeometryBuilder geomBuilder = new ShapeGeometryBuilder(gds, ags, pl.paths.iterator(), css, ac, rect);
		
		// Shape 에 할당할 값 구하기 {{
		final int[] adjusts = geomBuilder.getConstantValues();
		final ShapePath shape_path = geomBuilder.path;
		final Formula[] array = geomBuilder.getFormulas();
		final ArgumentPoint[] locations = geomBuilder.connectionPoints;
		final int[] angles = geomBuilder.connectionSites;
		// }}
		
		// the last path's width and height give the coordinate space
		long width= 0;
		long height= 0;
		
		for (Iterator<DrawingMLCTPath2D> i = pl.paths.iterator(); i.hasNext();) {
			
			DrawingMLCTPath2D p = i.next();
			
			if (p.w != null)
				width= p.w.value;
			if (p.h != null)
				height= p.h.value;
		} // End For Loop
		
		final CoordinateSpace coordinateSpace;
		// Both dimensions must be non-zero. Otherwise the space already held in the context, whose
		// origin ShapeOffsetHandler fills, is used below.
		if (width != 0 && height != 0) {
			coordinateSpace = new CoordinateSpace(new Rectangle(0 ,0 ,(int)width ,(int)height));
		} else {
			coordinateSpace = null;
		}

		//textbox 관련
		TextBoxRect textBoxRect = geomBuilder.textBoxRect;
		
		//shape에 설정한다.
		final AutoShape aShape = (AutoShape)getShape();
		aShape.setShapeType(0);
		
		// Adjust values are stored under indexes 0 to n-1, in the order the builder returns them.
		for (int i=0 ;i < adjusts.length ;i++) {
			
			aShape.setAdjustValue(i ,adjusts[i]);
		}
		
		if (shape_path != null) {
			
			aShape.setPath(shape_path);
		}

		if (array != null) {
			
			aShape.setFormulas(array);
		}

		if (locations != null) {
			
			aShape.setConnectLocation(locations);
		}

		if (angles != null) {
			
			aShape.setConnectAngles(angles);
		}

		if (coordinateSpace != null) {
			
			aShape.setCoordinateSpace(coordinateSpace);
		} else {
			
			aShape.setCoordinateSpace(getContext().coordinateSpace);
		}
		// The context's space is cleared so that a later shape without its own path size does not
		// inherit this one.
		getContext().coordinateSpace = null;

		if (textBoxRect != null) {
			
			// search placement of textbox
			TextBoxBounds bound = textBoxRect.textBoxBounds[0];

			Argument x1 = bound.x1;
			Argument x2 = bound.x2;
			Argument y1 = bound.y1;
			Argument y2 = bound.y2;

			// if all of them have been set as formula index, do nothing
			if (!(x1 instanceof Argument$FormulaIndex && x2 instanceof Argument$FormulaIndex && y1 instanceof Argument$FormulaIndex && y2 instanceof Argument$FormulaIndex)) {

				Rectangle rc = new Rectangle();
				// The shape's bounds are read as twips and converted to EMU to match the units of
				// the raw box values. Any other bounds type leaves rc as an empty rectangle.
				if (aShape.getBounds() instanceof RectangularBounds) {
					rc = ((RectangularBounds) aShape.getBounds()).getRectangleCopy();
					rc.width = Math.round(CSS2UnitValue.toEmu(String.valueOf(rc.width), Unit.twip));
					rc.height = Math.round(CSS2UnitValue.toEmu(String.valueOf(rc.height), Unit.twip));
				}
				
				CoordinateSpace space = aShape.getCoordinateSpace();

				// if any of them is not a formula index, it is relative to
				// RECT.

				// check and calculate the ratio
				if (!(x1 instanceof Argument$FormulaIndex)) {
					// This scales an EMU offset into coordinate space units. With a shape width of
					// 914400 EMU (1440 twips) and a space 21600 wide, x1 = 457200 becomes 10800.
					// Formula-index arguments are left unchanged.
					bound.x1.value = (int) Math.round(x1.value * space.space.width / (double) rc.width);
				}

				if (!(x2 instanceof Argument$FormulaIndex)) {
					bound.x2.value = (int) Math.round(x2.value * space.space.width / (double) rc.width);
				}

				if (!(y1 instanceof Argument$FormulaIndex)) {
					bound.y1.value = (int) Math.round(y1.value * space.space.height / (double) rc.height);
				}

				if (!(y2 instanceof Argument$FormulaIndex)) {
					bound.y2.value = (int) Math.round(y2.value * space.space.height / (double) rc.height);
				}
			}

			// add textbox placement data to the shape
			aShape.put(IShape.TEXTBOX_RECT, textBoxRect);
		}
	}
}
