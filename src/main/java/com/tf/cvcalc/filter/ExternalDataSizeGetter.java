/*
 * One method; the size comes as a CellRange rather than as row and column counts.
 */
package com.tf.cvcalc.filter;

import com.tf.spreadsheet.doc.CellRange;

/**
 * Gives the size (as a range from the origin) of data to be imported from outside.
 */
public interface ExternalDataSizeGetter {
	CellRange getSize();
}
