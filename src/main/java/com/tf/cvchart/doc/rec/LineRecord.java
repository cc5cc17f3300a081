/*
 * Holds the marker and line style of a series or point. Colours are kept as plain values, as
 * palette indexes and as optional MSOColor references, alongside visibility, fill and smoothing
 * flags.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The marker and line style of a series or point (BIFF MarkerFormat with its line).
 */
public class LineRecord extends ChartDocument {
	public int backColor;
	public short backColorIndex;
	public com.tf.drawing.MSOColor backColorRef;
	public com.tf.drawing.MSOColor colorRef;
	public boolean filled;
	public int foreColor;
	public short foreColorIndex;
	public com.tf.drawing.MSOColor foreColorRef;
	public boolean hidden;
	public boolean hollow;
	public int lineColorIndex;
	public boolean lineVisible;
	public int markerSize;
	public int markerType;
	public boolean noFill;
	public boolean smooth;
	public int style;
	public boolean styled;

	/**
	 * Only null is tested, so any non-null reference counts as present. hasBackColorRef applies
	 * the same rule to backColorRef.
	 */
	public boolean hasColorRef() {
		return colorRef != null;
	}

	public boolean hasBackColorRef() {
		return backColorRef != null;
	}
}
