/*
 * Integer rectangle with public x, y, width and height, read as doubles through the Rectangle2D
 * getters. Every constructor and setRect store through setBounds. add grows this rectangle in
 * place to the union, while getBounds hands out a new copy.
 */
package com.tf.awt;

import com.tf.awt.geom.Rectangle2D;
import java.io.Serializable;

public class Rectangle extends Rectangle2D
	implements Shape, Serializable {
	public int x;
	public int y;
	public int width;
	public int height;
	private static final long serialVersionUID = -4345857070255674764L;

	public Rectangle() {
		this(0, 0, 0, 0);
	}

	public Rectangle(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
	}

	public Rectangle(int width, int height) {
		setBounds(0, 0, width, height);
	}

	public Rectangle(Rectangle rectangle) {
		setBounds(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}

	@Override
	public final double getX() {
		return (double)x;
	}

	@Override
	public final double getY() {
		return (double)y;
	}

	@Override
	public final double getHeight() {
		return (double)height;
	}

	@Override
	public final double getWidth() {
		return (double)width;
	}

	@Override
	public final boolean isEmpty() {
		return width <= 0 || height <= 0;
	}

	/**
	 * Changes only the size; setLocation(int, int) changes only the location.
	 */
	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	// smallest integer rectangle covering the given area
	@Override
	public final void setRect(double x, double y, double w, double h) {
		// Floors the left and top and ceils the right and bottom, e.g. x 1.5 with w 2 gives x 1
		// and width ceil(3.5) - 1 = 3.
		setBounds((int)Math.floor(x), (int)Math.floor(y), (int)Math.ceil(x + w) - (int)Math.floor(x), (int)Math.ceil(y + h) - (int)Math.floor(y));
	}

	@Override
	public final Rectangle getBounds() {
		// A new object, so changing the result does not change this rectangle.
		return new Rectangle(x, y, width, height);
	}

	@Override
	public final Rectangle2D getBounds2D() {
		return getBounds();
	}

	public final void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.height = height;
		this.width = width;
	}

	public final void setBounds(Rectangle rectangle) {
		setBounds(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}

	/**
	 * Union by far edges; an empty rectangle still takes part, e.g. (0,0,2,2) with (5,5,0,0) gives
	 * (0,0,5,5).
	 */
	public final void add(Rectangle rectangle) {
		int minX = Math.min(x, rectangle.x);
		int maxX = Math.max(x + width, rectangle.x + rectangle.width);
		int minY = Math.min(y, rectangle.y);
		int maxY = Math.max(y + height, rectangle.y + rectangle.height);
		setBounds(minX, minY, maxX - minX, maxY - minY);
	}

	/**
	 * The left and top edges are inside, the right and bottom edges outside. An empty rectangle
	 * (isEmpty()) contains no point.
	 */
	public final boolean c(int px, int py) {
		if (isEmpty())
			return false;
		if (px >= x && py >= y) {
			// Offsets from the left and top edges; comparing them with width and height tests the
			// right and bottom edges.
			int dx = px - x;
			int dy = py - y;
			return dx < width && dy < height;
		} else {
			return false;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof Rectangle) {
			Rectangle rectangle = (Rectangle)obj;
			// Equality needs all four ints to match, and only another Rectangle can match.
			return rectangle.x == x && rectangle.y == y && rectangle.width == width && rectangle.height == height;
		}
		return false;
	}

	@Override
	public String toString() {
		return (new StringBuilder()).append(getClass().getName()).append("[x=").append(x).append(",y=").append(y).append(",width=").append(width).append(",height=").append(height).append("]").toString();
	}
}
