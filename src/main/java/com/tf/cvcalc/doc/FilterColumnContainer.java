/*
 * Indexed access to the filter's columns, plus their count.
 */
package com.tf.cvcalc.doc;

/**
 * The auto filter of a sheet ({@link AutoFilterModel}): its columns.
 */
public interface FilterColumnContainer {
	FilterColumnHost getHostColumn(int index);

	int getColumnCount();
}
