/*
 * Checks Polygon's flattened path under a transform, its bounds as points are added, and its
 * rectangle intersection, all on the triangle (0,0), (10,0), (0,10).
 */
package com.tf.awt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.PathIterator;

import org.junit.Test;

public class PolygonTest {

	private static Polygon triangle() {
		Polygon p = new Polygon();
		p.addPoint(0, 0);
		p.addPoint(10, 0);
		p.addPoint(0, 10);
		return p;
	}

	@Test
	public void flattenedOutlineFollowsTheTransform() {
		// Translating by (5,7) moves (0,0) to (5,7) and (10,0) to (15,7).
		PathIterator it = triangle().getPathIterator(AffineTransform.getTranslateInstance(5, 7), 0.5);
		double[] c = new double[6];
		assertEquals(PathIterator.SEG_MOVETO, it.currentSegment(c));
		assertArrayEquals(new double[] {5, 7}, new double[] {c[0], c[1]}, 0);
		it.next();
		assertEquals(PathIterator.SEG_LINETO, it.currentSegment(c));
		assertArrayEquals(new double[] {15, 7}, new double[] {c[0], c[1]}, 0);
		// The third vertex's segment is skipped unchecked; a closing segment follows it.
		it.next();
		it.next();
		assertEquals(PathIterator.SEG_CLOSE, it.currentSegment(c));
		it.next();
		assertTrue(it.isDone());
	}

	@Test
	public void cachedBoundsGrowWithEachNewPoint() {
		Polygon p = triangle();
		assertEquals(new Rectangle(0, 0, 10, 10), p.getBounds());
		p.addPoint(-4, 20);
		// The point (-4,20) moves the left edge to -4, so width 14, and the bottom to 20.
		assertEquals(new Rectangle(-4, 0, 14, 20), p.getBounds());
	}

	@Test
	public void intersectsOnlyRectanglesThatMeetTheInside() {
		Polygon p = triangle();
		assertTrue(p.intersects(1, 1, 2, 2));
		assertTrue(p.intersects(4, 4, 10, 10));
		// The inside is x + y <= 10; (8,8,1,1) has a smallest sum of 16, so it misses, while
		// (4,4,10,10) holds (4,4).
		assertFalse(p.intersects(8, 8, 1, 1));
		assertFalse(p.intersects(20, 20, 3, 3));
	}
}
