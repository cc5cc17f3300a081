/*
 * Checks the geometry port's transforms, rectangle union, curve flattening and shape combination
 * against exact hand-worked values.
 */
package com.tf.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.Ellipse2D;
import com.tf.awt.geom.NoninvertibleTransformException;
import com.tf.awt.geom.PathIterator;
import com.tf.awt.geom.Point2D;
import com.tf.awt.geom.ShapeCombiner;

import org.junit.Test;

/** The port's rules that drawing and charts rest on: transforms, bounds, flattening, area combination. */
public class GeometryTest {

	@Test
	public void rotationAboutAPointAndItsInverse() throws Exception {
		// Rotating (20,10) a quarter turn about (10,10) turns its offset (10,0) into (0,10),
		// giving (10,20); the inverse brings it back.
		AffineTransform t = AffineTransform.getRotateInstance(Math.PI / 2, 10, 10);
		Point2D p = t.transform(new Point2D.Double(20, 10), null);
		assertEquals(10, p.getX(), 1e-9);
		assertEquals(20, p.getY(), 1e-9);
		Point2D back = t.createInverse().transform(p, null);
		assertEquals(20, back.getX(), 1e-9);
		assertEquals(10, back.getY(), 1e-9);
	}

	@Test(expected = NoninvertibleTransformException.class)
	public void aFlatScaleHasNoInverse() throws Exception {
		// Scaling x by 0 gives a determinant of 0, so no inverse exists.
		AffineTransform.getScaleInstance(0, 1).createInverse();
	}

	@Test
	public void rectangleUnionCoversBoth() {
		Rectangle r = new Rectangle(0, 0, 10, 10);
		r.add(new Rectangle(20, -5, 5, 5));
		// x runs from 0 to 25 and y from -5 to 10, giving (0, -5, 25, 15).
		assertEquals(new Rectangle(0, -5, 25, 15), r);
	}

	@Test
	public void flattenedEllipseStaysOnItsCurve() {
		PathIterator it = new Ellipse2D.Float(0, 0, 200, 100).getPathIterator(null, 0.5);
		double[] c = new double[6];
		int points = 0;
		for (; !it.isDone(); it.next()) {
			int seg = it.currentSegment(c);
			if (seg == PathIterator.SEG_CLOSE) continue;
			assertTrue(seg == PathIterator.SEG_MOVETO || seg == PathIterator.SEG_LINETO);
			// Each flattened vertex is put into the unit-circle form of the 200 x 100 ellipse and
			// must lie within 0.02 of the curve.
			double dx = (c[0] - 100) / 100, dy = (c[1] - 50) / 50;
			assertEquals(1, dx * dx + dy * dy, 0.02);
			points++;
		}
		assertTrue(points > 8);
	}

	@Test
	public void combinedShapeCoversBothAndNotTheGap() {
		com.tf.awt.Shape both = new ShapeCombiner().combine(new Rectangle(0, 0, 10, 10), new Rectangle(5, 5, 10, 10));
		assertEquals(new Rectangle(0, 0, 15, 15), both.getBounds());
		assertTrue(both.intersects(1, 1, 1, 1));
		assertTrue(both.intersects(13, 13, 1, 1));
		// (12,1) is in neither square: the first ends at x 10 and the second starts at y 5.
		assertFalse(both.intersects(12, 1, 1, 1));
	}
}
