/*
 * Holds a shape's visibility, position, size and rotation, together with a list of child entries
 * added through addChild.
 */
package com.tf.spreadsheet.doc.format;

import java.util.ArrayList;

public final class ShapeBounds implements Cloneable {

	public boolean isVisible;
	public double x, y, width, height;
	public double rotation;
	public ArrayList<ShapeChild> children;
	@Override
	public final Object clone() {
		return copy();
	}

	public ShapeBounds(boolean isVisible, double x, double y, double width, double height, double rotation) {
		this.isVisible = isVisible;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.rotation = rotation;
		children = new ArrayList<ShapeChild>();
	}
	public final void addChild(ShapeChild child) {
		children.add(child);
	}
	public final ShapeBounds copy() {
		// The copy starts with a new empty children list, so the original's children are not
		// carried over; clone returns this same copy.
		return  new ShapeBounds(isVisible, x, y, width, height, rotation);
	}

	@Override
	public final boolean equals(Object obj){
		if(obj == null || !(obj instanceof ShapeBounds)) {
			return false;
		}
		final ShapeBounds that = (ShapeBounds) obj;
		// children is compared by reference, so a copy never equals its original, and only
		// instances that share one list can be equal.
		return this.isVisible == that.isVisible && this.x == that.x && this.y == that.y && this.width == that.width && this.height == that.height && this.rotation == that.rotation && this.children == that.children;
	}

}
