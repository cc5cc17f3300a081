/*
 * Holds the settings of an extended pen and builds, through the subclass's createBrush, the
 * brush-like object the pen paints with. getScale and getBounds expose the pen's width and colour
 * through the GdiObject interface.
 */
package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.Color2;

/**
 * An extended pen (EMR_EXTCREATEPEN): pen style with its end cap, join and type bits, width, the
 * brush it paints with (style, colour, hatch) and user dash lengths; basePen is that brush, made
 * by the subclass.
 */
public abstract class ExtPenBase implements GdiObject {

	protected int style;
	protected double width;
	protected int brushStyle;
	protected Color2 color;
	protected int hatch;
	protected float[] dashes;
	protected GdiObjectBase basePen;

	public ExtPenBase(int style, int width, int brushStyle, Color2 color, int hatch, float[] dashes) {
		this.style = style;
		this.width = width;
		this.brushStyle = brushStyle;
		this.color = color;
		this.hatch = hatch;
		this.dashes = dashes;
		// createBrush runs inside this constructor, after the fields above are set but before any
		// subclass field initialisers run, so an override may use only its argument and these
		// fields.
		this.basePen = createBrush(brushStyle);
	}

	public abstract GdiObjectBase createBrush(int brushStyle);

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
