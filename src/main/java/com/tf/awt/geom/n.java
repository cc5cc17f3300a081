package com.tf.awt.geom;

/**
 * Iteration over the segments of a path (the port's PathIterator contract): a() winding rule,
 * b() done, c() next, a(coords) current segment. PathIterator extends it under its own name.
 */
public interface n {
	int WIND_EVEN_ODD = 0;
	int WIND_NON_ZERO = 1;

	int SEG_MOVETO = 0;
	int SEG_LINETO = 1;
	int SEG_QUADTO = 2;
	int SEG_CUBICTO = 3;
	int SEG_CLOSE = 4;

	int a();

	boolean b();

	void c();

	int a(float[] coords);

	int a(double[] coords);
}
