/*
 * Holds a data table's flag bits and its own legend, and deep-copies them into another chart
 * model.
 */
package com.tf.cvchart.doc;

/**
 * The data table under a chart (BIFF Dat and its Legend): flags (bit 0 horizontal borders, 1 vertical
 * borders, 2 outline, 3 legend keys) and the legend that formats it.
 */
public class DataTableDoc extends ChartObject {

	public short flags;

	public ChartModel2 legend;

	public DataTableDoc(ChartModel model) {
		super(model);
		// Each table builds its own legend for its model, so two tables never share one.
		legend = new ChartModel2(model);
	}

	@Override
	public Object copy(ChartModel model) {
		DataTableDoc table = new DataTableDoc(model);
		table.flags = flags;
		// A legend set to null stays null in the copy.
		table.legend = legend == null ? null : (ChartModel2) legend.copy(model);
		return table;
	}
}
