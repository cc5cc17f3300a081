/*
 * Converts paths from the com.tf.awt.geom types into android.graphics.Path by replaying each
 * segment of a PathIterator, and packs an MSOColor plus an alpha fraction into one ARGB int. Both
 * conversion methods run the same segment switch over a per-thread six-float buffer and end by
 * setting even-odd filling.
 */
package com.tf.thinkdroid.drawing.util;

import android.graphics.Path;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;

import com.tf.awt.geom.GeneralPath;
import com.tf.awt.geom.PathIterator;

public final class PathConverter {
	/**
	 * cache: to reduce a new operation of a float array for each paths. 
	 */
	private static ThreadLocal<float[]> pointsCache = new ThreadLocal<float[]>();
	/**
	 * Separate per-thread buffer used only by toAndroidPathFromIterator.
	 */
	private static ThreadLocal<float[]> pointsCacheAlt = new ThreadLocal<float[]>();

	/** 
	 * Converts the given com.tf.awt.geom.GeneralPath to an android.graphics.Path.
	 */
	public static Path toAndroidPath(GeneralPath fxPath) {
		Path androidPath = new Path();

		PathIterator pi = fxPath.getPathIterator(null);

		// a cache for the extra points
		float[] points = pointsCache.get();
		// The first call on a thread creates the buffer; six floats hold the largest segment, a
		// cubic with three points.
		if (points == null) {
			pointsCache.set(new float[] { 0, 0, 0, 0, 0, 0 });
			points = pointsCache.get();
		}
		int type;
		while (!pi.isDone()) {	
			// Codes 0 to 4 become move, line, quadratic, cubic and close; any other code adds
			// nothing to the path.
			type = pi.currentSegment(points);
			switch (type) {
				case 0 :
					androidPath.moveTo(points[0], points[1]);
					break;
				case 1 :
					androidPath.lineTo(points[0], points[1]);
					break;
				case 2 :
					androidPath.quadTo(points[0], points[1],
							points[2], points[3]);
					break;
				case 3 :
					androidPath.cubicTo(points[0], points[1],
							points[2], points[3], points[4], points[5]);
					break;
				case 4 :
					androidPath.close();
					break;
			}
			pi.next();
		}

		// Even-odd filling leaves regions covered by an even number of subpaths unfilled.
		androidPath.setFillType(Path.FillType.EVEN_ODD);
		return androidPath;
	}
	
	public static Path toAndroidPathFromIterator(PathIterator pi) {
		Path androidPath = new Path();
		int type;
		float[] points = pointsCacheAlt.get();
		if (points == null) {
			pointsCacheAlt.set(new float[] { 0, 0, 0, 0, 0, 0 });
			points = pointsCacheAlt.get();
		}
		while (!pi.isDone()) {	
			type = pi.currentSegment(points);
			switch (type) {
				case 0 :
					androidPath.moveTo(points[0], points[1]);
					break;
				case 1 :
					androidPath.lineTo(points[0], points[1]);
					break;
				case 2 :
					androidPath.quadTo(points[0], points[1],
							points[2], points[3]);
					break;
				case 3 :
					androidPath.cubicTo(points[0], points[1],
							points[2], points[3], points[4], points[5]);
					break;
				case 4 :
					androidPath.close();
					break;
			}
			pi.next();
		}
		
		androidPath.setFillType(Path.FillType.EVEN_ODD);
		return androidPath;
	}
	
	public static int colorWithAlpha(MSOColor color, double alpha, IShape shape) {
		// Alpha is scaled to 0..255 and clamped, then moved to the top byte: 0.5 rounds 127.5 to
		// 128 (0x80000000), and 1.2 gives 306, clamped to 255; adding the 24-bit RGB then equals a
		// bitwise OR because no bits overlap.
		int a = Math.max(0, Math.min((int) Math.round(alpha * 255), 0xff)) << 24;
		int rgb = color.toColor(shape).getRGB() & 0x00ffffff;
		return a + rgb;
	}
}
