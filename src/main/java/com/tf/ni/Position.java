/*
 * A mutable pair of floats with public fields. set(Position) copies the values, so later changes
 * to the source do not reach this instance.
 */
package com.tf.ni;

/**
 * A point of the document view (the scroll position or a point on it), filled in by the engine.
 */
public class Position {

	public float x;
	public float y;

	public Position() {
	}

	public Position(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(Position p) {
		this.x = p.x;
		this.y = p.y;
	}

	@Override
	public String toString() {
		return "Position(" + x + ", " + y + ")";
	}
}
