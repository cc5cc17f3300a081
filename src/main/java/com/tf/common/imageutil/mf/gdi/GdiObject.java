/*
 * Defines what every object of the table offers: applying it to a paint and a device context,
 * copying it, and reporting its width and colour.
 */
package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.Color2;

/**
 * A GDI object of a metafile's object table (pen, brush, font, pattern): apply() selects it into
 * the device context and sets the renderer's paint (pair.second) from it.
 */
public interface GdiObject extends Cloneable {

	void apply(Pair2 pair, DeviceContext dc);

	/**
	 * Redeclaring clone here makes it public, so callers can copy an object through this
	 * interface.
	 */
	Object clone();

	/** The object's width (a pen's line width), 1 where it has none. */
	double getScale();

	/** The object's colour (a pen's or a solid brush's), null where it has none. */
	Color2 getBounds();
}
