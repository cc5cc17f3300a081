/*
 * Holds the state that brush objects share: a style code, a color, a hatch index and a pattern
 * object. Each public constructor picks the style code: 0 solid, 1 hollow, 2 hatched, 3 pattern.
 * Subclasses read these protected fields when they draw and clone. The width a brush reports is
 * fixed at 1.
 */
package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.Bitmap2;

/**
 * Base Brush
 * 
 */
public abstract class BaseBrush implements GdiObject {

	/** the hatch of hatch shader */
	protected int hatch;

	/** Color of Brush */
	protected Bitmap2 color = Bitmap2.BLACK;

	/** Style of Brush */
	protected int style;

	/** the pattern */
	protected Object pattern;

	/**
	 * Constructor<br>
	 * indicates the hollow brush.
	 */
	public BaseBrush() {
		// The hollow brush gets Bitmap2.EMPTY as its color, so after construction the field no
		// longer holds its BLACK initializer.
		this(Bitmap2.EMPTY, 1);
	}

	/**
	 * Constructor<br>
	 * indicates the hatched brush.
	 * 
	 * @param hatch
	 *            the hatch
	 * @param color
	 *            the color
	 */
	public BaseBrush(int hatch, Bitmap2 color) {
		this(color, 2);
		// The hatch is set after the chained call because this() must come first, and the private
		// constructor never sets the hatch.
		this.hatch = hatch;
	}

	/**
	 * Constructor<br>
	 * indicates the solid brush.
	 * 
	 * @param color
	 *            the color
	 */
	public BaseBrush(Bitmap2 color) {
		this(color, 0);
	}

	/**
	 * Constructor
	 * 
	 * @param color
	 *            the color
	 * @param style
	 *            the style
	 */
	private BaseBrush(Bitmap2 color, int style) {
		this.color = color;
		this.style = style;
	}

	/**
	 * Constructor<br>
	 * indicates the pattern brush.
	 * 
	 * @param pattern
	 *            the pattern
	 */
	public BaseBrush(Object pattern) {
		// This constructor does not chain, so color keeps its BLACK initializer and hatch stays 0.
		this.style = 3;
		this.pattern = pattern;
	}

	/**
	 * getColor
	 */
	@Override
	public final Bitmap2 getColor() {
		return this.color;
	}

	/**
	 * getWidth
	 */
	@Override
	public final double getWidth() {
		// Every brush reports a width of 1, whatever its style.
		return 1;
	}

	/**
	 * clone
	 */
	@Override
	public abstract Object clone();
}
