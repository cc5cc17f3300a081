package com.tf.thinkdroid.drawing.view;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * An enumerated type of line end styles.  Each style maintains a {@link Path} object in unit
 * coordinates around the origin representing the shape of the line end.
 *
 * <p>The base line end style is {@link LineEndStyle#NONE}, which creates no line end path.</p>
 */
enum LineEndStyle {
	/**
	 * No line end.  This is the default style.
	 */
	NONE(0, 0, 0),
	/**
	 * A filled triangle.
	 */
	TRIANGLE(1, 0.9f, 1),
	/**
	 * A filled arrowhead with a notch at its base.
	 */
	STEALTH(2, 0.5f, 0.5f),
	/**
	 * A filled diamond.
	 */
	DIAMOND(3, 0, 0.5f),
	/**
	 * A filled circle.
	 */
	OVAL(4, 0, 0.5f),
	/**
	 * An open arrowhead drawn with two strokes.
	 */
	ARROW(5, 0.5f, 0.1f);
	
	/**
	 * The type token for this style.
	 */
	final int type;
	/**
	 * The cross-line protrusion factor for this style.
	 */
	final float cp;
	/**
	 * The tip protrusion factor for this style.
	 */
	final float tp;
	/**
	 * A path defining this style of line ending.
	 */
	final Path path;
	
	/**
	 * Each path is in unit size with its tip at or near the origin, pointing along +x. The NONE
	 * style and any unlisted type get a null path.
	 */
	private LineEndStyle(int type, float cp, float tp) {
		this.type = type;
		this.cp = cp;
		this.tp = tp;
		
		Path path;
		switch (type) {
			case 1: {
				//Triangle
				path = new Path();
				path.moveTo(0, 0);
				path.lineTo(-1, 0.5f);
				path.lineTo(-1, -0.5f);
				path.close();
				break;
			}
			case 2: {
				//Stealth
				path = new Path();
				path.moveTo(0, 0);
				path.lineTo(-1, 0.5f);
				path.lineTo(-0.5f, 0);
				path.lineTo(-1, -0.5f);
				path.close();
				break;
			}
			case 3: {
				//Diamond
				path = new Path();
				path.moveTo(0.5f, 0);
				path.lineTo(0, 0.5f);
				path.lineTo(-0.5f, 0);
				path.lineTo(0, -0.5f);
				path.close();
				break;
			}
			case 4: {
				//Oval
				path = new Path();
				path.addCircle(0, 0, 0.5f, Path.Direction.CW);
				break;
			}
			// This is an open polyline that is never closed; stylePaint strokes it instead of
			// filling it.
			case 5: {
				//Arrow
				path = new Path();
				path.moveTo(-1.35f, -0.65f);
				path.lineTo(-0.35f, 0);
				path.lineTo(-1.35f, 0.65f);
				break;
			}
			default: {
				path = null;
			}
		}
		
		this.path = path;
	}
	
	/**
	 * Unknown type tokens fall back to NONE, so this method never returns null.
	 */
	static LineEndStyle forType(int type) {
		for (final LineEndStyle style : LineEndStyle.values()) {
			if (style.type == type) {
				return style;
			}
		}
		
		return LineEndStyle.NONE;
	}
	
	/**
	 * The input paint is copied, so it is never altered. ARROW is stroked with round caps and no
	 * path effect, so dash patterns do not break up the arrowhead. Every other style is filled.
	 */
	final Paint stylePaint(Paint input) {
		Paint output = new Paint(input);
		if (LineEndStyle.ARROW.equals(this)) {
			output.setStyle(Paint.Style.STROKE);
			output.setStrokeCap(Paint.Cap.ROUND);
			output.setStrokeJoin(Paint.Join.MITER);
			output.setPathEffect(null);
		}
		else {
			output.setStyle(Paint.Style.FILL);
		}
		
		return output;
	}
}
