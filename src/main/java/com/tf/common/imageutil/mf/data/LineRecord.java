/*
 * Reads a line style from a metafile stream, with an optional dash list stored as floats.
 */
package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.metafile.MetaInputStream;

import java.io.IOException;
import java.util.Arrays;

public final class LineRecord {

	public int style;
	public int widthX, widthY;
	public Color2 color;
	public int miterLimit;

	private int dashCount;
	public float[] dashes;

	public LineRecord(MetaInputStream in) throws IOException {
		style = in.readInt();
		widthX = in.readInt();
		widthY = (int) in.readUnsignedInt();
		color = in.readColorRef();
		miterLimit = (int) in.readUnsignedInt();
		dashCount = in.readInt();
		// A negative count fails at once; a count of zero still consumes one int and leaves dashes
		// null.
		if (dashCount < 0) {
			throw new IOException("Invalid dash count: " + dashCount);
		}
		if (dashCount == 0) {
			in.readInt();
		} else {
			// The array starts at most 16 long and doubles only as values arrive, capped at
			// dashCount, so a large declared count hits end of stream before a large array exists.
			float[] values = new float[Math.min(dashCount, 16)];
			for (int i = 0; i < dashCount; ++i) {
				if (i == values.length) {
					values = Arrays.copyOf(values, (int) Math.min(dashCount, values.length * 2L));
				}
				values[i] = in.readUnsignedInt();
			}
			dashes = values;
		}
	}
}
