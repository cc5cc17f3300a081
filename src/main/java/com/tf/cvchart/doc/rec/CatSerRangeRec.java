/*
 * Holds the scale settings of a category or series axis as public fields. The no-argument
 * constructor gives the defaults, and the other constructor sets six values at once.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The scale of a category or series axis (BIFF CatSerRange).
 */
public class CatSerRangeRec extends ChartDocument {
	public boolean axisBetweenCategories;
	public int axisType;
	public boolean countLabels;
	public boolean crossBetween;
	public short crossing;
	public int crossingIndex;
	public boolean displayed;
	public short labelInterval;
	public boolean majorVisible;
	public boolean minorVisible;
	public boolean reverse;
	public short tickInterval;

	/** the BIFF defaults: crossing at the first category, a label and a tick mark at every category */
	public CatSerRangeRec() {
		this.crossing = 1;
		this.labelInterval = 1;
		this.tickInterval = 1;
	}

	/**
	 * Sets only the six given values. axisType, crossingIndex, displayed, the visibility flags and
	 * axisBetweenCategories keep the Java defaults of zero or false.
	 */
	public CatSerRangeRec(short crossing, short labelInterval, short tickInterval, boolean crossBetween, boolean countLabels, boolean reverse) {
		this.crossing = crossing;
		this.labelInterval = labelInterval;
		this.tickInterval = tickInterval;
		this.crossBetween = crossBetween;
		this.countLabels = countLabels;
		this.reverse = reverse;
	}
}
