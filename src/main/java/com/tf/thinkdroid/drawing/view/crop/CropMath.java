/*
 * Geometry helpers for the crop editor: one rotates an array of points in place, the other maps
 * the preview image's rectangle into the unrotated space of a crop tracker. In that mapping the
 * rectangle is rotated about the preview pivot and then un-rotated about the tracker's crop
 * center. Only the position comes from that path; the size stays the input's.
 */
package com.tf.thinkdroid.drawing.view.crop;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.util.GeometryUtils;

import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.NoninvertibleTransformException;
import com.tf.awt.geom.Rectangle2D;
import com.tf.awt.geom.GeneralPath;

public final class CropMath {
	/**
	 * Rotates the packed x,y pairs in v in place about the origin by minus the given angle. A zero
	 * angle leaves v untouched and creates no Matrix.
	 */
	public static void rotatePoints(float[] v, float angleInDegrees)
	{
		if (angleInDegrees != 0) {
			final Matrix matrix = new Matrix();
			matrix.setRotate(-angleInDegrees, 0, 0);
			matrix.mapPoints(v);
		}
	}
	
	/**
	 * Example: with angle 0 both transforms cancel, so sCrop (10.4, 20.6, 110.4, 70.6) becomes
	 * Rect(10, 21, 110, 71). Returns null only when the inverse rotation cannot be built.
	 */
	public static Rect computeCropRect(CropTracker sClip, RectF sCrop, float px, float py, float angle) {
		final RectF crop = sClip.getCropRect();
		Rectangle2D shapeRectGeometry = new Rectangle2D.Float(sCrop.left, sCrop.top, sCrop.width(), sCrop.height());
		// rotate around the pivot, then undo the rotation around the clip's center
		final AffineTransform rotateShapeAt = AffineTransform.getRotateInstance(Math.toRadians(angle), px, py);
		GeneralPath rotatedShapeRectShape = GeometryUtils.toShape(shapeRectGeometry);
		rotatedShapeRectShape.transform(rotateShapeAt);
		rotatedShapeRectShape.getBounds2D();
		final AffineTransform inverseRotationAt = AffineTransform.getRotateInstance(Math.toRadians(angle), crop.centerX(), crop.centerY());
		try {
			rotatedShapeRectShape.transform(inverseRotationAt.createInverse());
			Rectangle2D newShapeRectGeometry = rotatedShapeRectShape.getBounds2D();
			GeometryUtils.release(rotatedShapeRectShape);
			// Left and top come from the transformed bounds, but width and height come from the
			// unrotated input, so the result never grows to the rotated bounding box.
			final Rect cRect = new Rect(
					(int)Math.round(newShapeRectGeometry.getX()),
					(int)Math.round(newShapeRectGeometry.getY()),
					(int)Math.round(newShapeRectGeometry.getX() + shapeRectGeometry.getWidth()),
					(int)Math.round(newShapeRectGeometry.getY() + shapeRectGeometry.getHeight())
					);
			return cRect;
		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
