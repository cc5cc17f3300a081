/*
 * Walks a polygon's points in order, optionally mapping each through a transform; index counts
 * emitted segments, and index npoints means the close.
 */
package com.tf.awt;

import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.PathIterator;
import java.util.NoSuchElementException;

/**
 * Iterates a polygon's outline: a move to the first point, lines to the others and a close,
 * under the even-odd rule.
 */
final class PolygonPathIterator implements PathIterator {
	private final AffineTransform t;
	private final Polygon p;
	private int index;

	PolygonPathIterator(Polygon outer, AffineTransform at, Polygon polygon) {
		t = at;
		p = polygon;
		// Starting past npoints makes an empty polygon done at once, with no close segment.
		if (polygon.npoints == 0) {
			index = 1;
		}
	}

	@Override
	public int getWindingRule() {
		return WIND_EVEN_ODD;
	}

	@Override
	public boolean isDone() {
		// Indexes 0 to npoints give npoints + 1 segments: three points yield a move, two lines and
		// a close.
		return index > p.npoints;
	}

	@Override
	public void next() {
		index++;
	}

	@Override
	public int currentSegment(double[] coords) {
		if (isDone()) {
			throw new NoSuchElementException("Iterator out of bounds");
		}
		if (index == p.npoints) {
			return SEG_CLOSE;
		}
		coords[0] = p.xpoints[index];
		coords[1] = p.ypoints[index];
		// Transforms the single point in place; a null transform leaves the polygon's coordinates
		// as they are.
		if (t != null) {
			t.transform(coords, 0, coords, 0, 1);
		}
		return index == 0 ? SEG_MOVETO : SEG_LINETO;
	}

	@Override
	public int currentSegment(float[] coords) {
		if (isDone()) {
			throw new NoSuchElementException("Iterator out of bounds");
		}
		if (index == p.npoints) {
			return SEG_CLOSE;
		}
		coords[0] = p.xpoints[index];
		coords[1] = p.ypoints[index];
		if (t != null) {
			t.transform(coords, 0, coords, 0, 1);
		}
		return index == 0 ? SEG_MOVETO : SEG_LINETO;
	}
}
