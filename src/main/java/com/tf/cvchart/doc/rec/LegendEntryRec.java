/*
 * Holds a legend entry's series index and its raw flag word; no method here reads the flag bits.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * BIFF LegendException: which legend entry (the series index, -1 for all) and its flags (bit 0 the
 * entry is deleted, bit 1 it has its own text).
 */
public class LegendEntryRec extends ChartDocument {
	public short id;
	public short flags;
}
