package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.Bitmap2;

/**
 * This abstract class represents the Pen GDI object used for drawing lines and shapes
 */
public abstract class GdiPen
		implements GdiObject
{
	/** style of the pen */
	protected int style = 0;
	/** line thickness of the pen */
	protected double thickness = 1;
	/** color of the pen */
	protected Bitmap2 color;

	/**
	 * Initializes this pen with given properties
	 * 
	 * @param style
	 *           one of the pen style values
	 * @param thickness
	 *           line thickness of the pen
	 * @param color
	 *           color of the pen
	 */
	public GdiPen(int style, double thickness, Bitmap2 color)
	{
		// A thickness of 0 is stored as 1, so getSize never returns 0. Negative values are kept as
		// given.
		if (thickness == 0)
			this.thickness = 1;
		else
			this.thickness = thickness;
		this.style = style;
		this.color = color;
	}

	/**
	 * Get thickness of the pen in device units
	 * 
	 * @param context
	 * @return thickness in device units
	 */
	public final double toDeviceWidth(GdiContext context)
	{
		// The result depends on the context's current transform and mapping mode. The stored
		// thickness stays in logical units.
		return context.scaleX(thickness);
	}

	@Override
	public final Bitmap2 getColor()
	{
		return color;
	}

	@Override
	public final double getSize()
	{
		return thickness;
	}

	public final int getStyle()
	{
		return style;
	}

	/**
	 * Creates and returns a deep copy of this object.
	 * 
	 * (Note) This method must be implemented to support Cloning for the specific sub-classes.
	 * 
	 * @return a cloned object
	 */
	@Override
	public abstract Object clone();

	/**
	 * Return whether the pen style is PS_NULL
	 * 
	 * @return the pen style is PS_NULL
	 */
	public final boolean isNullPen()
	{
		// Style 5 is the value that getStockObject uses for its null pen.
		return (style == 5);
	}

	/**
	 * Returns a string representation of this GdiPen object
	 * 
	 * @return string representation of this GdiPen object
	 */
	@Override
	public final String toString()
	{
		return "GDIPen: [" + "Color:" + color + "\t" + "Style: " + style + "\t" + "Thikckness: " + thickness + "]";
	}
}
