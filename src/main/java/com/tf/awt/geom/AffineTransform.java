/*
 * Keeps the six entries of an affine matrix and composes, inverts and applies them. The static
 * factories and setTo methods build basic transforms, and translate, scale and rotate all go
 * through concatenate, which multiplies into a new object and copies it back with setTransform.
 * Points are mapped one at a time through Point2D or in bulk through packed x, y arrays, and
 * createTransformedShape applies the matrix to a GeneralPath built from a shape.
 */
package com.tf.awt.geom;

import com.tf.awt.Shape;

/**
 * A 2D affine transform, the matrix
 * [ m00 m01 m02 ]
 * [ m10 m11 m12 ]
 * [  0   0   1  ]
 */
public class AffineTransform implements Cloneable {

	/** Determinants smaller than this count as zero. */
	static final double ZERO = 1E-10;

	double m00;
	double m10;
	double m01;
	double m11;
	double m02;
	double m12;

	public AffineTransform() {
		m00 = m11 = 1.0;
		m10 = m01 = m02 = m12 = 0.0;
	}

	public AffineTransform(AffineTransform t) {
		m00 = t.m00;
		m10 = t.m10;
		m01 = t.m01;
		m11 = t.m11;
		m02 = t.m02;
		m12 = t.m12;
	}

	/**
	 * Arguments come column by column, so the second one is m10, not m01.
	 */
	public AffineTransform(double m00, double m10, double m01, double m11, double m02, double m12) {
		this.m00 = m00;
		this.m10 = m10;
		this.m01 = m01;
		this.m11 = m11;
		this.m02 = m02;
		this.m12 = m12;
	}

	public AffineTransform(float m00, float m10, float m01, float m11, float m02, float m12) {
		this((double)m00, (double)m10, (double)m01, (double)m11, (double)m02, (double)m12);
	}

	/** The translation by (tx, ty). */
	public static AffineTransform getTranslateInstance(double tx, double ty) {
		AffineTransform t = new AffineTransform();
		t.setToTranslation(tx, ty);
		return t;
	}

	/** The scale by (sx, sy). */
	public static AffineTransform getScaleInstance(double sx, double sy) {
		AffineTransform t = new AffineTransform();
		t.m00 = sx;
		t.m11 = sy;
		return t;
	}

	/** The rotation by angle radians. */
	public static AffineTransform getRotateInstance(double angle) {
		AffineTransform t = new AffineTransform();
		t.setToRotation(angle);
		return t;
	}

	/** The rotation by angle radians about (x, y). */
	public static AffineTransform getRotateInstance(double angle, double x, double y) {
		AffineTransform t = new AffineTransform();
		t.setToRotation(angle, x, y, true);
		return t;
	}

	/** Whether this is the identity. */
	public boolean isIdentity() {
		// Compares exactly; a rotation by 2 pi still counts because setToRotation snaps the
		// near-zero sine to 0.
		return m00 == 1.0 && m11 == 1.0 && m10 == 0.0 && m01 == 0.0 && m02 == 0.0 && m12 == 0.0;
	}

	public double getScaleX() {
		return m00;
	}

	public double getScaleY() {
		return m11;
	}

	/** The determinant of the linear part. */
	public double getDeterminant() {
		return m00 * m11 - m01 * m10;
	}

	/** Sets this to the translation by (tx, ty). */
	void setToTranslation(double tx, double ty) {
		m00 = m11 = 1.0;
		m01 = m10 = 0.0;
		m02 = tx;
		m12 = ty;
	}

	/** Sets this to the rotation by angle radians. */
	void setToRotation(double angle) {
		double sin = Math.sin(angle);
		double cos = Math.cos(angle);
		// Snaps values below ZERO so quarter turns give exact entries: Math.cos(Math.PI / 2) is
		// about 6e-17, so cos becomes 0 and sin 1.
		if (Math.abs(cos) < ZERO) {
			cos = 0.0;
			sin = sin > 0.0 ? 1.0 : -1.0;
		} else if (Math.abs(sin) < ZERO) {
			sin = 0.0;
			cos = cos > 0.0 ? 1.0 : -1.0;
		}
		m00 = m11 = cos;
		m01 = -sin;
		m10 = sin;
		m02 = m12 = 0.0;
	}

	/** Sets this to the rotation by angle radians about (px, py). */
	private void setToRotation(double angle, double px, double py, boolean set) {
		setToRotation(angle);
		// Chosen so (px, py) maps to itself. Example: 90 degrees about (1, 0) gives m02 1 and m12
		// -1, and (1, 0) goes to (0 - 0 + 1, 1 + 0 - 1) = (1, 0).
		m02 = px * (1.0 - m00) + py * m10;
		m12 = py * (1.0 - m00) - px * m10;
	}

	/** Appends a translation: the translation applies first. */
	public void translate(double tx, double ty) {
		concatenate(getTranslateInstance(tx, ty));
	}

	/** Appends a scale: the scale applies first. */
	public void scale(double sx, double sy) {
		concatenate(getScaleInstance(sx, sy));
	}

	/** Appends a rotation by angle radians. */
	public void rotate(double angle) {
		concatenate(getRotateInstance(angle));
	}

	/** Makes this a copy of t. */
	public void setTransform(AffineTransform t) {
		m00 = t.m00;
		m10 = t.m10;
		m01 = t.m01;
		m11 = t.m11;
		m02 = t.m02;
		m12 = t.m12;
	}

	/** The product t1 x t2, that applies t1 first. */
	private static AffineTransform multiply(AffineTransform t1, AffineTransform t2) {
		// Argument order follows the constructor: m00, m10, m01, m11, m02, m12.
		return new AffineTransform(
			t1.m00 * t2.m00 + t1.m10 * t2.m01,
			t1.m00 * t2.m10 + t1.m10 * t2.m11,
			t1.m01 * t2.m00 + t1.m11 * t2.m01,
			t1.m01 * t2.m10 + t1.m11 * t2.m11,
			t1.m02 * t2.m00 + t1.m12 * t2.m01 + t2.m02,
			t1.m02 * t2.m10 + t1.m12 * t2.m11 + t2.m12);
	}

	/** Concatenates t: t applies first, then this. */
	public void concatenate(AffineTransform t) {
		// Example: on a scale by 2, translate(5, 0) yields m02 = 5 * 2 = 10, so (1, 0) goes to
		// (12, 0). The product is built in full before any field of this is overwritten.
		setTransform(multiply(t, this));
	}

	/** Pre-concatenates t: this applies first, then t. */
	public void preConcatenate(AffineTransform t) {
		setTransform(multiply(this, t));
	}

	/** The inverse transform. */
	public AffineTransform createInverse() throws NoninvertibleTransformException {
		double det = getDeterminant();
		if (Math.abs(det) < ZERO) {
			throw new NoninvertibleTransformException("Determinant is zero");
		}
		// Cramer's rule on the 2 by 2 part, with the translation mapped back. Example: a scale by
		// (2, 4) has det 8 and inverts to m00 0.5, m11 0.25.
		return new AffineTransform(
			m11 / det,
			-m10 / det,
			-m01 / det,
			m00 / det,
			(m01 * m12 - m11 * m02) / det,
			(m10 * m02 - m00 * m12) / det);
	}

	/** Transforms src into dst (a new point when dst is null) and returns it. */
	public Point2D transform(Point2D src, Point2D dst) {
		Point2D result;
		// A null dst fails instanceof, so a new point of src's precision is made.
		if (dst instanceof Point2D) {
			result = (Point2D)dst;
		} else if (src instanceof Point2D.Float) {
			result = new Point2D.Float();
		} else {
			result = new Point2D.Double();
		}
		// Both coordinates are read before setLocation, so src and dst may be the same point.
		double x = src.getX();
		double y = src.getY();
		result.setLocation(x * m00 + y * m01 + m02, x * m10 + y * m11 + m12);
		if (dst != null && dst != result) {
			dst.setLocation(result.getX(), result.getY());
		}
		return result;
	}

	/** Transforms count points from src at srcOff into dst at dstOff. */
	public void transform(double[] src, int srcOff, double[] dst, int dstOff, int count) {
		int step = 2;
		// When dst overlaps the unread part of the same array, a forward pass would overwrite
		// points before reading them, so the loop runs backward from the last point. Example:
		// srcOff 0, dstOff 2, count 2 starts at srcOff 2 and dstOff 4.
		if (src == dst && srcOff < dstOff && dstOff < srcOff + count * 2) {
			srcOff = srcOff + count * 2 - 2;
			dstOff = dstOff + count * 2 - 2;
			step = -2;
		}
		while (--count >= 0) {
			double x = src[srcOff];
			double y = src[srcOff + 1];
			dst[dstOff] = x * m00 + y * m01 + m02;
			dst[dstOff + 1] = x * m10 + y * m11 + m12;
			srcOff += step;
			dstOff += step;
		}
	}

	/** Transforms count points from src at srcOff into dst at dstOff. */
	public void transform(float[] src, int srcOff, float[] dst, int dstOff, int count) {
		int step = 2;
		if (src == dst && srcOff < dstOff && dstOff < srcOff + count * 2) {
			srcOff = srcOff + count * 2 - 2;
			dstOff = dstOff + count * 2 - 2;
			step = -2;
		}
		while (--count >= 0) {
			float x = src[srcOff];
			float y = src[srcOff + 1];
			// Computed in double, then narrowed to float.
			dst[dstOff] = (float)(x * m00 + y * m01 + m02);
			dst[dstOff + 1] = (float)(x * m10 + y * m11 + m12);
			srcOff += step;
			dstOff += step;
		}
	}

	/** Maps src back through the inverse transform into dst (a new point when dst is null). */
	public Point2D inverseTransform(Point2D src, Point2D dst) throws NoninvertibleTransformException {
		double det = getDeterminant();
		if (Math.abs(det) < ZERO) {
			throw new NoninvertibleTransformException("Determinant is zero");
		}
		// Unlike transform, a null dst always gets a Point2D.Double.
		Point2D result = dst instanceof Point2D ? (Point2D)dst : new Point2D.Double();
		// Subtracts the translation, then applies the inverse of the 2 by 2 part directly, without
		// building an inverse transform.
		double x = src.getX() - m02;
		double y = src.getY() - m12;
		result.setLocation((x * m11 - y * m01) / det, (y * m00 - x * m10) / det);
		if (dst != null && dst != result) {
			dst.setLocation(result.getX(), result.getY());
		}
		return result;
	}

	/** The given shape's outline mapped through this transform, as a new path. */
	public GeneralPath createTransformedShape(Shape src) {
		// A null shape gives null rather than an empty path.
		if (src == null) {
			return null;
		}
		GeneralPath path = new GeneralPath(src);
		path.transform(this);
		return path;
	}

	@Override
	public Object clone() {
		try {
			// All fields are primitive, so the field copy shares nothing with this; Cloneable is
			// implemented, so the catch is never reached.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	@Override
	public int hashCode() {
		long bits = java.lang.Double.doubleToLongBits(m00);
		bits = bits * 31 + java.lang.Double.doubleToLongBits(m01);
		bits = bits * 31 + java.lang.Double.doubleToLongBits(m02);
		bits = bits * 31 + java.lang.Double.doubleToLongBits(m10);
		bits = bits * 31 + java.lang.Double.doubleToLongBits(m11);
		bits = bits * 31 + java.lang.Double.doubleToLongBits(m12);
		// Folds the 64-bit running hash into an int by xoring its halves.
		return (int)bits ^ (int)(bits >> 32);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof AffineTransform) {
			AffineTransform t = (AffineTransform)obj;
			return m00 == t.m00 && m01 == t.m01 && m02 == t.m02 && m10 == t.m10 && m11 == t.m11 && m12 == t.m12;
		}
		return false;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[[" + m00 + ", " + m01 + ", " + m02 + "], [" + m10 + ", " + m11 + ", " + m12 + "]]";
	}
}
