/*
 * Holds a frame's type and flags. The field defaults already agree with each other: flags 0x0003
 * with both booleans true.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * BIFF Frame: the frame type (0 plain, 4 with shadow) and its flags (bit 0 size chosen automatically,
 * bit 1 position chosen automatically).
 */
public class FrameRec extends ChartDocument {
	public short frameTypeIndex;
	public short flags = 0x0003;
	public boolean autoSize = true;
	public boolean autoPosition = true;

	/**
	 * Sets flags and both booleans together so they stay consistent; flags 0x0002 gives autoSize
	 * false and autoPosition true. Assigning flags directly skips this.
	 */
	public final void setFrameFlags(short flags) {
		this.flags = flags;
		autoSize = (flags & 0x0001) != 0;
		autoPosition = (flags & 0x0002) != 0;
	}
}
