/*
 * Builds a region from given rectangles or reads an RGNDATA block: four header ints and the
 * bounds, then count rectangles.
 */
package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.metafile.MetaInputStream;

import java.io.IOException;

/**
 * A region as a list of rectangles (RGNDATA: a 32-byte header with the rectangle count and the
 * bounds, then the rectangles).
 */
public final class RegionData {

	public Rect2 bounds;
	public Rect2[] rects;

	public RegionData(Rect2 bounds, Rect2[] rects) {
		this.bounds = bounds;
		this.rects = rects;
	}

	public RegionData(MetaInputStream in) throws IOException {
		in.readInt(); // dwSize of the header (32)
		in.readInt(); // iType, RDH_RECTANGLES
		int count = in.readInt();
		in.readInt(); // nRgnSize
		bounds = in.readBounds();
		// The count is checked only after the bounds are read; a negative count throws IOException
		// rather than failing at the array allocation.
		if (count < 0) {
			throw new IOException("Invalid rectangle count: " + count);
		}
		rects = new Rect2[count];
		// A count of 2 reads two more rectangles after the bounds, each through readBounds.
		for (int i = 0; i < count; i++) {
			rects[i] = in.readBounds();
		}
	}
}
