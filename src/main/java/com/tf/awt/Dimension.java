/*
 * Holds a mutable integer size; equality compares both fields and the hash pairs them, so a
 * Dimension used as a map key must not change afterwards.
 */
package com.tf.awt;

import java.io.Serializable;

/**
 * An integer width and height.
 */
public class Dimension implements Serializable, Cloneable {
	private static final long serialVersionUID = 4723952579491349524L;

	public int width;
	public int height;

	public Dimension() {
		this(0, 0);
	}

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Dimension(Dimension d) {
		this(d.width, d.height);
	}

	/** The width. */
	public double getWidth() {
		return width;
	}

	/** The height. */
	public double getHeight() {
		return height;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public int hashCode() {
		int sum = width + height;
		// Pairs the two numbers: width 2, height 3 give sum 5, then 15 + 2 = 17. Large values wrap
		// in int arithmetic.
		return sum * (sum + 1) / 2 + width;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof Dimension) {
			Dimension d = (Dimension)obj;
			return d.width == width && d.height == height;
		}
		return false;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[width=" + width + ",height=" + height + "]";
	}
}
