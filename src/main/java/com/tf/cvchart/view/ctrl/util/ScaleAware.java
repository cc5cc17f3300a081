/*
 * A single-method callback: an implementation gets the font table and the factor together in one
 * call, so it can resolve its fonts at the new size in one step.
 */
package com.tf.cvchart.view.ctrl.util;

import com.tf.spreadsheet.doc.format.FontTable;

/**
 * A view node whose fonts follow the zoom: the view scaler hands the sheet's font table and the
 * scale factor to every such node of the tree.
 */
public interface ScaleAware {

	void applyScale(FontTable fontTable, float scale);
}
