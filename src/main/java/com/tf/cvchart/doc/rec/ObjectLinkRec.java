/*
 * Holds the chart element a text is attached to, with helpers that test for a whole-series link
 * and for a record that is set.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The chart element a text belongs to: the link type and the series and point indexes (BIFF ObjectLink).
 */
public class ObjectLinkRec extends ChartDocument {
	public int linkType;
	public short objectId;
	public int pointIndex;
	public short seriesCount1;
	public short seriesCount2;
	public short seriesIndex;

	public ObjectLinkRec() {
	}

	/**
	 * pointIndex is widened from short to int. Passing link type 4 with point index -1 gives a
	 * record that isSeries accepts.
	 */
	public ObjectLinkRec(short linkType, short seriesIndex, short pointIndex) {
		this.linkType = linkType;
		this.seriesIndex = seriesIndex;
		this.pointIndex = pointIndex;
	}

	/**
	 * @return true when the record links a whole series (link type 4 with no point index)
	 */
	public boolean isSeries() {
		return linkType == 4 && pointIndex == -1;
	}

	/**
	 * @return true when rec links to an element (not null, link type set)
	 */
	public static boolean isValid(ObjectLinkRec rec) {
		// Checks for null first, so a missing record gives false instead of throwing. Link type 0
		// counts as unset.
		return rec != null && rec.linkType != 0;
	}
}
