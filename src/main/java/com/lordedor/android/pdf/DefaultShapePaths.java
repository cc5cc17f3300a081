/*
 * Gives the frame of a shape as one closed rectangle in the shape's own units, for every kind
 * except inline, which gets null.
 */
package com.lordedor.android.pdf;

import com.tf.awt.geom.GeneralPath;
import com.tf.common.util.GeometryUtils;

/**
 * The paths of shapes that have no geometry of their own (ShapeTypeUtil.usesDefaultPath: rectangle,
 * picture frame, host control, text box): their frame, w x h. Kinds as PdfCanvasShapeRenderer
 * asks for them: 0 fill, 1 line, 2 outline, 3 inline; the line is the outline, and such a shape
 * has no inner lines, so its inline path is null.
 */
final class DefaultShapePaths {

	private DefaultShapePaths() {
	}

	static GeneralPath create(int kind, float w, float height) {
		if (kind == 3) {
			return null;
		}
		GeneralPath path = GeometryUtils.obtainPath();
		// E.g. w 100 and height 50 give (0,0), (100,0), (100,50) and (0,50), closed back to the
		// start.
		path.moveTo(0.0f, 0.0f);
		path.lineTo(w, 0.0f);
		path.lineTo(w, height);
		path.lineTo(0.0f, height);
		path.closePath();
		return path;
	}
}
