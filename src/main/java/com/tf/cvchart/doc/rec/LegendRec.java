/*
 * Holds a legend's bounds, placement, flags and spacing. position starts at 3, the right side, and
 * style starts at 1.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * BIFF Legend: position and size, where it is placed (0 bottom, 1 corner, 2 top, 3 right, 4 left,
 * 7 not docked), its flags and its spacing.
 */
public class LegendRec extends ChartDocument {
	public int legendX;
	public int legendY;
	public int legendWidth;
	public int legendHeight;
	public byte position = 3;
	public byte flags;
	public short style = 1;

	/** bit 4 of the flags: the entries are stacked vertically */
	public final boolean isVertical() {
		return (flags & 0x10) != 0;
	}

	public final void setVertical(boolean vertical) {
		// Sets or clears bit 4 only and casts the int result back to byte, keeping the other bits;
		// flags 0x01 with true becomes 0x11.
		flags = (byte) (vertical ? (flags | 0x10) : (flags & ~0x10));
	}
}
