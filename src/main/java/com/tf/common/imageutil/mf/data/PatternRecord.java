/*
 * Holds a logical brush either built from given values or read from the stream as three 32-bit
 * fields, style, COLORREF and hatch, in that order.
 */
package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.metafile.MetaInputStream;

import java.io.IOException;

/**
 * A logical brush (LOGBRUSH of EMR_CREATEBRUSHINDIRECT): style (BS_SOLID 0, BS_NULL 1,
 * BS_HATCHED 2, ...), colour and hatch style (HS_HORIZONTAL 0 ... HS_DIAGCROSS 5).
 */
public final class PatternRecord {

	public int style;
	public Color2 color;
	public int hatch;

	public PatternRecord(int style, Color2 color, int hatch) {
		this.style = style;
		this.color = color;
		this.hatch = hatch;
	}

	public PatternRecord(MetaInputStream in) throws IOException {
		style = in.readInt();
		color = in.readColorRef();
		// The hatch is read for every style, so all 12 bytes are always consumed.
		hatch = in.readInt();
	}
}
