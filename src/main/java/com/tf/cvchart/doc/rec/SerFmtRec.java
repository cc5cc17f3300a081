/*
 * Holds a series format flag word and a style. It offers bit tests for two flags and a setter for
 * the shadow bit.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * Series format flags: smoothed line, bubbles, shadow (BIFF SerFmt).
 */
public class SerFmtRec extends ChartDocument {
	public short flags;
	public short style;

	/**
	 * @return true when the series is shown (flag 0x0004 clear)
	 */
	public boolean isShown() {
		return (flags & 0x0004) == 0;
	}

	/**
	 * @return true when the series line is smoothed (BIFF SerFmt fSmoothedLine, bit 0)
	 */
	public boolean isSmoothed() {
		return (flags & 0x0001) != 0;
	}

	public void setShadow(boolean shadow) {
		// Changes only bit 3 (0x0008) and casts the int result back to short; flags 0x0001 with
		// shadow true becomes 0x0009.
		flags = (short) (shadow ? (flags | 0x0008) : (flags & ~0x0008));
	}
}
