/*
 * Holds the header values of a data label block as plain short fields. Nothing here checks that
 * the range or the counts agree with the data that follows.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The future record that starts a data label block: the cell range it links to, the number of labels
 * and the sizes of the names and the separator that follow.
 */
public class DataLabelRec2 extends ChartDocument {
	public short topRowIndex;
	public short leftColIndex;
	public short rightColIndex;
	public short bottomRowIndex;
	public short numActiveLabels;
	public short numLabelsShareSep;
	public short rowSize;
	public short labelNameLength;
	public short separatorSize;
	public short newRbReserved;
}
