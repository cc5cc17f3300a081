/*
 * Builds a shape's outline in its own bounds space, either as an android.graphics.Path
 * (createPath) or as a GeneralPath (createAwtPath). Extended shape types draw their geo text as
 * glyph outlines stretched to the bounds. AutoShapes that carry a ShapePath choose the geometry,
 * fill, stroke or combined path by pathType 0 to 3 and map it with a CoordinateSpace built from
 * newBounds into oldBounds. Shapes without such a path get a rectangle of the oldBounds size.
 * Intermediate GeneralPaths are handed to GeometryUtils.release once their points have been copied
 * onward.
 */
package com.tf.thinkdroid.drawing.view;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.tf.common.util.GeometryUtils;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.GeoTextFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapePath;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.thinkdroid.drawing.util.PathConverter;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;
import com.tf.awt.geom.GeneralPath;

public final class ShapePathFactory {
	public static Path createPath(IShape shape, int pathType, Rectangle newBounds, Rectangle2D oldBounds) {
		// Extended types take the text branch, where only pathType 0 and 1 produce a path; any
		// other type returns null.
		final boolean extended = ShapeTypeUtil.isExtendedType(shape.getShapeType());
		
		Path path = null;
		
		if (extended) {
			float scaleX, scaleY;
			final GeoTextFormat textFormat;
			String text;
			
			scaleX = (float) oldBounds.getWidth();
			scaleY = (float) oldBounds.getHeight();
			
			switch (pathType) {
				case 0:
				case 1: {
					textFormat = shape.getGeoTextFormat();
					
					text = (String)textFormat.getObjectProperty(GeoTextFormat.TEXT);
					final float fontSize =
						(float) textFormat.getDoubleProperty(GeoTextFormat.FONT_SIZE);
					final int length = text.length();
					
					// Set the font in the correct size
					path = new Path();
					Paint paint = new Paint();
					paint.setTextSize(fontSize);
					// Glyphs are laid out with the baseline at y = fontSize, but the translation
					// below moves them to the origin in any case.
					paint.getTextPath(text, 0, length, 0, fontSize, path);
					
					// Move the text path's bounds to the origin
					RectF bounds = new RectF();
					path.computeBounds(bounds, false);
					
					Matrix matrix = new Matrix();
					// Shifts the glyph bounds to start at the origin: bounds with left 2 and top 5
					// move by (-2, -5).
					matrix.setTranslate(-bounds.left, -bounds.top);
					path.transform(matrix);
					
					// Scale the text path to the target size
					float textWidth = bounds.width();
					float textHeight = bounds.height();
					
					Matrix scalematrix = new Matrix();
					// Stretches the text to fill oldBounds independently on each axis: text 40
					// wide in a 200-wide box scales x by 5.
					scalematrix.setScale(scaleX / textWidth, scaleY/ textHeight);
					path.transform(scalematrix);
					
					break;
				}
				default: {
					break;
				}
			}
		} else if (shape instanceof AutoShape) {
			AutoShape autoshape = (AutoShape) shape;
			ShapePath vmlPath = autoshape.getPath();
			
			if (vmlPath != null) {
				// create a path
				GeneralPath srcPath = null;
				
				// A pathType outside 0 to 3 leaves srcPath null, so createPath returns null for
				// this shape.
				switch (pathType) {
					case 0:
						srcPath = vmlPath.geometryPath(autoshape, newBounds);
						break;

					case 1:
						srcPath= vmlPath.fillPath(autoshape, newBounds);
						break;

					case 2:
						srcPath= vmlPath.strokePath(autoshape, newBounds);
						break;
					case 3:
						srcPath= vmlPath.combinedPath(autoshape, newBounds);
						break;
				}
				
				if (srcPath != null) {
					// translate and scale
					CoordinateSpace coords = new CoordinateSpace(newBounds);
							
					// Maps the path from the newBounds space into oldBounds; the source is
					// released right after because only the mapped copy is used.
					GeneralPath fxPath = coords.toPath(srcPath, oldBounds);
							
					GeometryUtils.release(srcPath);
							
					// The Android path is built from its own moveTo/lineTo calls, so fxPath can be
					// released once conversion is done.
					path = PathConverter.toAndroidPath(fxPath);
							
					GeometryUtils.release(fxPath);
				}
			} else {
				// An AutoShape without a ShapePath gets a closed rectangle for every pathType,
				// unlike createRectPath, which only answers types 0 and 1.
				path = new Path();
				path.moveTo(0, 0);
				path.lineTo((float) oldBounds.getWidth(), 0);
				path.lineTo((float) oldBounds.getWidth(), (float) oldBounds.getHeight());
				path.lineTo(0, (float) oldBounds.getHeight());
				path.close();
			}
		} else {
			// Other shapes take the plain rectangle, which is null for pathType 2 and 3.
			path = createRectPath(pathType, (float) oldBounds.getWidth(), (float) oldBounds.getHeight());
		}
		
		return path;
	}
	
	public static GeneralPath createAwtPath(IShape shape, int pathType, Rectangle newBounds, Rectangle2D oldBounds) {
		// The cast requires an AutoShape, and no extended-type text branch exists here.
		AutoShape autoShape = (AutoShape) shape;
		ShapePath vmlPath = autoShape.getPath();
		
		GeneralPath fxPath = null;
		
		if (vmlPath != null) {
			// create a path
			GeneralPath srcPath = null;
			
			switch (pathType) {
				case 0:
					srcPath = vmlPath.geometryPath(shape, newBounds);
					break;

				case 1:
					srcPath= vmlPath.fillPath(shape, newBounds);
					break;

				case 2:
					srcPath= vmlPath.strokePath(shape, newBounds);
					break;
				case 3:
					srcPath= vmlPath.combinedPath(shape, newBounds);
					break;
			}
					
			if (srcPath != null) {
				// translate and scale
				CoordinateSpace coords = new CoordinateSpace(newBounds);
						
				fxPath = coords.toPath(srcPath, oldBounds);
						
				GeometryUtils.release(srcPath);
			}
				
		}
		else {
			// Width and height are truncated to ints: 10.7 becomes 10.
			fxPath = GeometryUtils.createRectanglePath(new Rectangle(0, 0,
					(int) oldBounds.getWidth(), (int) oldBounds.getHeight()));	
		}
		// fxPath is not released here, unlike in createPath, so it stays usable by the caller.
		return fxPath;
	}
	
	public static Path createRectPath(int pathType, float scaleX,float scaleY) {
		Path path = null;
		// Only the geometry and fill types, 0 and 1, yield a rectangle; every other type returns
		// null.
		switch (pathType) {
			case 0:
			case 1: {
				path = new Path();
				path.moveTo(0, 0);
				path.lineTo(scaleX, 0);
				path.lineTo(scaleX, scaleY);
				path.lineTo(0, scaleY);
				path.close();
				break;
			}
			default: {
				break;
			}
		}
		
		return path;
	}
}
