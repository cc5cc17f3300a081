/*
 * Holds pen state: style, width, color, hatch and dash pattern, plus a brush that the subclass
 * builds through createBrush while the pen is being constructed. getColor and getWidth are final
 * readers of the stored fields. toString formats the color, style and width.
 */
package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.Bitmap2;

/**
 * Base Pen
 * 
 */
public abstract class BasePen implements GdiObject {

	/** the Style of brush which is used for pen stroke */
	protected int brushStyle;

	/** Style type of pen */
	protected int penStyle;

	/** the width of Pen */
	protected double width;

	/** Brush which is used for pen stroke */
	protected BaseBrush brush;

	/** Pen Color */
	protected Bitmap2 color;

	/** the Hatch of brush which is used for pen stroke */
	protected int hatch;

	/** the Pattern of pen */
	protected float[] dashPattern;

	/**
	 * Constructor
	 * 
	 * @param penStyle
	 *            the penStyle
	 * @param width
	 *            the width
	 * @param brushStyle
	 *            the brushStyle
	 * @param color
	 *            the color
	 * @param hatch
	 *            the hatch
	 * @param dashPattern
	 *            the dashPattern
	 */
	public BasePen(int penStyle, int width, int brushStyle, Bitmap2 color,
			int hatch, float[] dashPattern) {
		this.penStyle = penStyle;
		// The int width is widened to double here.
		this.width = width;
		// createBrush runs inside the superclass constructor, so a subclass override runs before
		// that subclass's own field initializers. The brushStyle argument goes only to
		// createBrush; the brushStyle field keeps 0.
		this.brush = createBrush(brushStyle);
		this.color = color;
		this.hatch = hatch;
		this.dashPattern = dashPattern;
	}

	/**
	 * getColor
	 */
	@Override
	public final Bitmap2 getColor() {
		return this.color;
	}

	/**
	 * createBrush
	 * 
	 * @param brushStyle
	 *            the brush style
	 * @return the Base brush class
	 */
	public abstract BaseBrush createBrush(int brushStyle);

	/**
	 * getWidth
	 */
	@Override
	public final double getWidth() {
		return this.width;
	}

	/**
	 * clone
	 */
	@Override
	public abstract Object clone();

	/**
	 * toString
	 */
	@Override
	public final String toString() {
		return "EXTGDIPen: [Color:" + this.color + "\tStyle: " + this.penStyle
				+ "\tThikckness: " + this.width + "]";
	}
}
