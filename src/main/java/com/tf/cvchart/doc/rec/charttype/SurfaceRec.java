/*
 * Holds the two surface flags as booleans, which setValue derives from a flag word.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * The BIFF Surface chart-type record: flags fFillCurve (bit 0, filled surface) and fPhongShade
 * (bit 1, smooth shading).
 */
public class SurfaceRec extends ChartGroupType {
	/** fFillCurve: the surface is filled */
	public boolean filled;

	/** fPhongShade: the surface is shaded smoothly */
	public boolean flag;

	/**
	 * Reads bits 0 and 1 and ignores the rest; flags 0x0002 gives filled false and flag true.
	 */
	public final void setValue(short flags) {
		filled = (flags & 0x0001) != 0;
		flag = (flags & 0x0002) != 0;
	}
}
