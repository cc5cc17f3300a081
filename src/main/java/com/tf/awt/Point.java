/*
 * Holds an integer point; both constructors and setters store through setLocation(int, int), and
 * the double overload clamps and rounds before calling it.
 */
package com.tf.awt;

import com.tf.awt.geom.Point2D;
import java.io.Serializable;

public class Point extends Point2D implements Serializable {
	public int x;
	public int y;
	private static final long serialVersionUID = -5276940640259749850L;

	public Point() {
		// Both constructors route through setLocation(int, int).
		setLocation(0, 0);
	}

	public Point(int x, int y) {
		setLocation(x, y);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof Point) {
			Point point = (Point)obj;
			return x == point.x && y == point.y;
		}
		return false;
	}

	@Override
	public String toString() {
		return (new StringBuilder()).append(getClass().getName()).append("[x=").append(x).append(",y=").append(y).append("]").toString();
	}

	@Override
	public final double getX() {
		return (double)x;
	}

	@Override
	public final double getY() {
		return (double)y;
	}

	public final void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	// clamps to the int range before rounding
	@Override
	public final void setLocation(double x, double y) {
		// Without the clamp Math.round would give a long outside the int range and the cast would
		// wrap, e.g. 3e9 becomes 2147483647 instead; NaN passes every comparison and rounds to 0.
		if (x < -2147483648D)
			x = -2147483648D;
		else
		if (x > 2147483647D)
			x = 2147483647D;
		if (y < -2147483648D)
			y = -2147483648D;
		else
		if (y > 2147483647D)
			y = 2147483647D;
		setLocation((int)Math.round(x), (int)Math.round(y));
	}
}
