/*
 * A mutable holder of an automatic marker. The constructor sets the type and both colors, while
 * the size always starts at DEFAULT_SIZE for callers to change.
 */
package com.tf.cvchart.view.ctrl.data;

/**
 * The automatic marker of a series: its type, its outline color index and its fill color index
 * (57 means no fill), used when the series has no styled marker record.
 */
public class MarkerData {

	/** Default marker size in points. */
	public static final int DEFAULT_SIZE = 5;

	public int markerType;

	public int markerSize = DEFAULT_SIZE;

	public int lineColorIndex;

	public int backColorIndex;

	public MarkerData(int markerType, int lineColorIndex, int backColorIndex) {
		this.markerType = markerType;
		this.lineColorIndex = lineColorIndex;
		this.backColorIndex = backColorIndex;
	}
}
