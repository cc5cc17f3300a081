/*
 * Holds a chart's 3D view settings as public fields, with one flag test and a getter for the
 * elevation.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The 3D view of a chart: rotation, elevation, perspective, depth and height (BIFF Chart3d).
 */
public class Chart3DRec extends ChartDocument {
	public int angleX;
	public int angleY;
	public short depth;
	public int depthPercent;
	public short elevation;
	public int extraPercent;
	public int flags;
	public short gap;
	public int gapDepth;
	public int height;
	public int heightPercent;
	public int offsetX;
	public int offsetY;
	public short perspective;
	public double rotation;
	public int rotationX;
	public int rotationY;
	public short spacing;
	public double tilt;
	public double tiltAngle;

	/**
	 * @return true when the axes are drawn at right angles (flag 0x01), without perspective
	 */
	public boolean isRightAngleAxes() {
		// Masks only bit 0, so other bits in flags do not change the result; for example, flags
		// 0x21 gives true and 0x20 gives false.
		return (flags & 0x01) == 0x01;
	}

	public short getElevation() {
		return elevation;
	}
}
