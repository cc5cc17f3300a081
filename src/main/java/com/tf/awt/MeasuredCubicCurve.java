/*
 * Measures a cubic Bezier from (x1, y1) to (x2, y2) with control points (cx1, cy1) and (cx2, cy2)
 * by cutting it into count equal parameter steps and summing the straight segment lengths.
 * parameterAt then walks the stored lengths with a cursor kept in index, accumulated and previous,
 * so a run of calls with growing dist touches each segment only once.
 */
package com.tf.awt;

final class MeasuredCubicCurve extends MeasuredCurve {

	// samples the cubic curve by forward differences and records each segment length
	MeasuredCubicCurve(
		double x1, double y1,
		double cx1, double cy1,
		double cx2, double cy2,
		double x2, double y2
	) {
		// Second differences of the control points. Their largest size sets the segment count.
		double ddx1 = x1 + cx2 - cx1 - cx1;
		double ddy1 = y1 + cy2 - cy1 - cy1;
		double ddx2 = cx1 + x2 - cx2 - cx2;
		// At least one segment. Example: a largest size of 12 gives sqrt(9) + 1 = 4 segments, so
		// step is 0.25.
		int count = (int)(Math.sqrt(0.75D * Math.max(Math.abs(ddx1) + Math.abs(ddy1), Math.abs(ddx2) + Math.abs(cy1 + y2 - cy2 - cy2))) * 1.0D + 1.0D);
		step = 1.0D / (double)count;
		// Coefficients of t cubed and t squared in the Bezier polynomial; the linear one is 3(cx1
		// - x1).
		double cubicX = (x2 - x1) + 3D * (cx1 - cx2);
		double cubicY = (y2 - y1) + 3D * (cy1 - cy2);
		double quadX = 3D * ddx1;
		double quadY = 3D * ddy1;
		// First, second and third forward differences for stepping the curve by step each time.
		double stepX = step * (step * (step * cubicX + quadX) + 3D * (cx1 - x1));
		double stepY = step * (step * (step * cubicY + quadY) + 3D * (cy1 - y1));
		double accelX = step * (step * (step * cubicX * 6D + quadX * 2D));
		double accelY = step * (step * (step * cubicY * 6D + 2D * quadY));
		double jerkX = step * (step * (step * cubicX * 6D));
		double jerkY = step * (step * (step * cubicY * 6D));
		sampleCount = count;
		lengths = new double[sampleCount];
		// length ends up as the sum of all segment lengths.
		length = 0.0D;
		// x1 and y1 are reused as the current point; after each step the three differences are
		// advanced for the next one.
		for (int k = 0; k < count; k++) {
			double nextX = x1 + stepX;
			double nextY = y1 + stepY;
			stepX += accelX;
			stepY += accelY;
			accelX += jerkX;
			accelY += jerkY;
			double dx = nextX - x1;
			double dy = nextY - y1;
			lengths[k] = Math.sqrt(dx * dx + dy * dy);
			length += lengths[k];
			x1 = nextX;
			y1 = nextY;
		}

		// Puts the cursor before the first segment.
		index = 0;
		accumulated = 0.0D;
		previous = 0.0D;
	}

	// curve parameter at the given arc length, or 2 past the end
	@Override
	final double parameterAt(double dist) {
		// index and accumulated only advance. A dist smaller than an earlier one is answered from
		// the current segment.
		for (; accumulated <= dist && index < sampleCount;) {
			previous = accumulated;
			segmentLength = lengths[index++];
			accumulated += segmentLength;
		}

		// Interpolates inside the segment. Example: step 0.25, index 2, previous 3, segment 1.5
		// and dist 3.75 give 0.25*(1+0.5) = 0.375. The value 2, outside 0 to 1, marks a dist past
		// the end.
		if (accumulated > dist)
			return step * ((double)(index - 1) + (dist - previous) / segmentLength);
		else
			return 2D;
	}

	/**
	 * Segment lengths in curve order, one per step.
	 */
	double lengths[];
	int index;
	double accumulated;
	/**
	 * Sum of the lengths before the last consumed segment, whose own length is in segmentLength.
	 */
	double previous;
	double segmentLength;
	double step;
	int sampleCount;
}
