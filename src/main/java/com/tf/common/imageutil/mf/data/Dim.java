/*
 * A mutable size pair with public fields and no range checks, so zero or negative sizes pass
 * through.
 */
package com.tf.common.imageutil.mf.data;

/**
 * A width and a height in whole units (pixels or metafile units).
 */
public final class Dim {

	public int width;
	public int height;

	public Dim(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public final String toString() {
		return "Dim[" + width + "x" + height + "]";
	}
}
