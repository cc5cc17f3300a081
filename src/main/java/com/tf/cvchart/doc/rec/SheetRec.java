/*
 * Holds the chart sheet's stacking type and flag as two plain fields.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The chart sheet properties: the stacking type and flag.
 */
public class SheetRec extends ChartDocument {
	public boolean sheetFlag;
	public byte sheetType;
}
