/*
 * Holds a pen's style, width and colour, and answers what drawing code asks of it: whether it
 * draws at all, whether it takes the brush's colour, and how wide it is on the device.
 */
package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.Color2;

/**
 * A cosmetic pen of the object table (META_CREATEPENINDIRECT): style (PS_SOLID 0 ... PS_NULL 5,
 * PS_INSIDEFRAME 6), width in logical units, colour. A pen without a colour of its own takes the
 * brush's colour when it is applied.
 */
public abstract class PenBase implements GdiObject {

	protected int style;
	protected double width;
	protected Color2 color;

	public PenBase(int style, double width, Color2 color) {
		this.style = style;
		this.width = width;
		this.color = color;
	}

	public final int getStyle() {
		return style;
	}

	/** PS_NULL: the pen draws nothing. */
	public final boolean isNull() {
		// Only the low four bits hold the line style, so any bits above them do not hide PS_NULL;
		// for example, style 0x105 gives 5.
		return (style & 0xF) == 5;
	}

	public final boolean isFromBrush() {
		return color == null;
	}

	/** The width in device units under the context's mapping. */
	public final double scaledWidth(DeviceContext dc) {
		// abs keeps the width positive when scaleX returns a negative value; a width of 2 scaled
		// to -3 gives 3.
		return Math.abs(dc.scaleX(width));
	}

	@Override
	public double getScale() {
		return width;
	}

	@Override
	public Color2 getBounds() {
		return color;
	}

	@Override
	public abstract Object clone();
}
