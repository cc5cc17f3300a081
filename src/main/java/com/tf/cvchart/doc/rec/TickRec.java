/*
 * Holds an axis's tick marks, tick labels, label rotation and label text colours as plain fields.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The tick marks and tick labels of an axis (BIFF Tick).
 */
public class TickRec extends ChartDocument {
	public boolean autoTextBack;
	public boolean autoTextColor;
	public int count;
	public int endCount;
	public byte labelAlignment;
	public int labelDirection;
	public byte majorTickMark;
	public int minorTickMark;
	public short offsetRate;
	public int orientation;
	public byte rotationType;
	public boolean showLabel;
	public int startCount;
	public byte subTickCross;
	public int textColor;
	public int textColorIndex;
	public byte textRotation;
	public byte tickCross;
	public int tickLabelPosition;
	public int tickMarkPosition;
	public boolean trendInfo;

	public TickRec() {
	}

	/**
	 * Sets only the two tick marks and the label position. minorTickMark and tickLabelPosition are
	 * int fields, so the byte arguments are widened, and a negative byte stays negative.
	 */
	public TickRec(byte majorTickMark, byte minorTickMark, byte tickLabelPosition) {
		this.majorTickMark = majorTickMark;
		this.minorTickMark = minorTickMark;
		this.tickLabelPosition = tickLabelPosition;
	}
}
