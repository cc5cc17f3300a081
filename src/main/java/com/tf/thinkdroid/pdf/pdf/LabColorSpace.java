/*
 * Converts PDF Lab colours to RGB. create reads the dictionary at index 1 of the spec array and
 * fills the white point, black point and a/b range, keeping a default for each value that is
 * missing or not a number. It then precomputes one scale per RGB channel from the white point.
 * toRgb takes a colour whose components are 16.16 fixed point (65536 is 1.0). It inverts the Lab
 * transform to XYZ, applies the matrix, scales, clamps, takes the square root and re-encodes the
 * result as 16.16 RGB.
 */
package com.tf.thinkdroid.pdf.pdf;

final class LabColorSpace extends ColorSpace
{
	/**
	 * Each row yields one of r, g, b from x, y, z; create and toRgb use the same rows, so the
	 * scales and the conversion stay consistent.
	 */
	private static final double[][] XYZ_TO_RGB_MATRIX
			= { { 3.240449, -1.537136, -0.498531 }, { -0.969265, 1.876011, 0.041556 }, { 0.055643, -0.204026, 1.057229 } };

	/**
	 * These defaults hold unless /WhitePoint is an array of exactly three entries; even then, any
	 * entry that is not a Number keeps its default.
	 */
	private double whitePointX = 1.0;
	private double whitePointY = 1.0;
	private double whitePointZ = 1.0;
	private double blackPointX = 0.0;
	private double blackPointY = 0.0;
	private double blackPointZ = 0.0;
	/**
	 * The a and b ranges default to -100..100 and are replaced only when /Range has exactly four
	 * entries.
	 */
	private double aMin = -100.0;
	private double aMax = 100.0;
	private double bMin = -100.0;
	private double bMax = 100.0;
	/**
	 * Each scale is the reciprocal of the white point pushed through one matrix row, so the white
	 * point itself maps to 1.0 in every channel.
	 */
	private double xScale;
	private double yScale;
	private double zScale;

	static ColorSpace create(PdfArray spec)
	{
		Object value = spec.get(1);
		if (!(value instanceof PDFDict)) {
			PdfLog.log(-1, "Bad Lab color space");
			return null;
		}

		LabColorSpace result = new LabColorSpace();

		PDFDict dict = (PDFDict)value;
		Object wt = dict.resolve("/WhitePoint");
		if (wt instanceof PdfArray) {
			PdfArray whitePoint = (PdfArray)wt;
			if (whitePoint.items.size() == 3) {
				Object tmp = whitePoint.get(0);
				if (tmp instanceof Number)
					result.whitePointX = ((Number)tmp).doubleValue();

				tmp = whitePoint.get(1);
				if (tmp instanceof Number)
					result.whitePointY = ((Number)tmp).doubleValue();

				tmp = whitePoint.get(2);
				if (tmp instanceof Number)
					result.whitePointZ = ((Number)tmp).doubleValue();
			}
		}

		wt = dict.resolve("/BlackPoint");
		if (wt instanceof PdfArray) {
			PdfArray blackPoint = (PdfArray)wt;
			if (blackPoint.items.size() == 3) {
				Object tmp = blackPoint.get(0);
				if (tmp instanceof Number)
					result.blackPointX = ((Number)tmp).doubleValue();

				tmp = blackPoint.get(1);
				if (tmp instanceof Number)
					result.blackPointY = ((Number)tmp).doubleValue();

				tmp = blackPoint.get(2);
				if (tmp instanceof Number)
					result.blackPointZ = ((Number)tmp).doubleValue();
			}
		}

		wt = dict.resolve("/Range");
		if (wt instanceof PdfArray) {
			PdfArray range = (PdfArray)wt;
			if (range.items.size() == 4) {
				Object tmp = range.get(0);
				if (tmp instanceof Number)
					result.aMin = ((Number)tmp).doubleValue();

				tmp = range.get(1);
				if (tmp instanceof Number)
					result.aMax = ((Number)tmp).doubleValue();

				tmp = range.get(2);
				if (tmp instanceof Number)
					result.bMin = ((Number)tmp).doubleValue();

				tmp = range.get(3);
				if (tmp instanceof Number)
					result.bMax = ((Number)tmp).doubleValue();
			}
		}

		// With the default white point of 1,1,1, row 0 sums to 1.204782, so xScale is about 0.830;
		// a row summing to zero would give an infinite double.
		result.xScale = 1 / (XYZ_TO_RGB_MATRIX[0][0] * result.whitePointX + XYZ_TO_RGB_MATRIX[0][1] * result.whitePointY
				+ XYZ_TO_RGB_MATRIX[0][2] * result.whitePointZ);

		result.yScale = 1 / (XYZ_TO_RGB_MATRIX[1][0] * result.whitePointX + XYZ_TO_RGB_MATRIX[1][1] * result.whitePointY
				+ XYZ_TO_RGB_MATRIX[1][2] * result.whitePointZ);

		result.zScale = 1 / (XYZ_TO_RGB_MATRIX[2][0] * result.whitePointX + XYZ_TO_RGB_MATRIX[2][1] * result.whitePointY
				+ XYZ_TO_RGB_MATRIX[2][2] * result.whitePointZ);

		return result;
	}

	@Override
	final int getType()
	{
		return 5;
	}

	@Override
	final double[] getDefaultMin(int component)
	{
		// The component argument is ignored; the array holds the lower bounds for L, a and b in
		// that order.
		return new double[] { 0, aMin, bMin };
	}

	@Override
	final int getNumComponents()
	{
		return 3;
	}

	@Override
	final double[] getDefaultMax(int component)
	{
		// The a and b entries are the widths of their ranges, not upper bounds; the defaults give
		// 200 for each.
		return new double[] { 100, aMax - aMin, bMax - bMin };
	}

	@Override
	final FixedColor createFixedColor()
	{
		// The initial a and b are zero unless zero lies outside the range, in which case the
		// nearer bound is used. For example, /Range [10 50 -5 5] sets a to 10*65536 and leaves b
		// at 0.
		FixedColor result = new FixedColor();
		if (aMin > 0)
			result.values[1] = (int)(aMin * 65536.0);

		else if (aMax < 0)
			result.values[1] = (int)(aMax * 65536.0);

		if (bMin > 0)
			result.values[2] = (int)(bMin * 65536.0);

		else if (bMax < 0)
			result.values[2] = (int)(bMax * 65536.0);

		return result;
	}

	@Override
	final Color2 toRgb(FixedColor color)
	{
		// Fixed-point L is turned back into a float; L=100 (6553600) gives fy = 116/116 = 1.
		double fy = (color.values[0] / 65536.0 + 16) / 116;
		double fx = fy + color.values[1] / 65536.0 / 500;
		double t;

		// Above 6/29 the inverse is a cube; below it a linear segment takes over, which avoids
		// cubing small values.
		if (fx >= 6.0 / 29)
			t = fx * fx * fx;

		else
			t = (fx - 4.0 / 29) * (108.0 / 841);

		double x = t * whitePointX;
		if (fy >= 6.0 / 29)
			t = fy * fy * fy;

		else
			t = (fy - 4.0 / 29) * (108.0 / 841);

		double y = t * whitePointY;
		double fz = fy - color.values[2] / 65536.0 / 200;
		if (fz >= 6.0 / 29)
			t = fz * fz * fz;

		else
			t = (fz - 4.0 / 29) * (108.0 / 841);

		double z = t * whitePointZ;
		double r = XYZ_TO_RGB_MATRIX[0][0] * x + XYZ_TO_RGB_MATRIX[0][1] * y + XYZ_TO_RGB_MATRIX[0][2] * z;
		double g = XYZ_TO_RGB_MATRIX[1][0] * x + XYZ_TO_RGB_MATRIX[1][1] * y + XYZ_TO_RGB_MATRIX[1][2] * z;
		double b = XYZ_TO_RGB_MATRIX[2][0] * x + XYZ_TO_RGB_MATRIX[2][1] * y + XYZ_TO_RGB_MATRIX[2][2] * z;
		// Worked case: L=100, a=0, b=0 with a white point of 1,1,1 gives x=y=z=1 and r=1.204782.
		// Then r*xScale=1, its square root is 1, and red becomes 65536.
		int red = (int)(Math.pow(clampUnit(r * xScale), 0.5) * 65536.0);
		int green = (int)(Math.pow(clampUnit(g * yScale), 0.5) * 65536.0);
		int blue = (int)(Math.pow(clampUnit(zScale * b), 0.5) * 65536.0);
		return new Color2(red, green, blue);
	}

	@Override
	public final Object clone()
	{
		// The precomputed scales are copied along with the parsed values, so the clone needs no
		// recomputation.
		LabColorSpace result = new LabColorSpace();
		result.whitePointX = whitePointX;
		result.whitePointY = whitePointY;
		result.whitePointZ = whitePointZ;
		result.blackPointX = blackPointX;
		result.blackPointY = blackPointY;
		result.blackPointZ = blackPointZ;
		result.aMin = aMin;
		result.aMax = aMax;
		result.bMin = bMin;
		result.bMax = bMax;
		result.xScale = xScale;
		result.yScale = yScale;
		result.zScale = zScale;
		return result;
	}
}
