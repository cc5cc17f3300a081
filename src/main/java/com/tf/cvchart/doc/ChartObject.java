/*
 * Binds a chart piece to its model, and asks each subclass for a copy that is bound to a new
 * model.
 */
package com.tf.cvchart.doc;

/**
 * A chart piece that belongs to a chart model; copy(model) makes a deep copy bound to another model.
 */
public abstract class ChartObject extends ChartDocument {
	/** the chart model this piece belongs to */
	public ChartModel model;

	public ChartObject(ChartModel model) {
		this.model = model;
	}

	/**
	 * Implementations create a new object with the given model and clone or copy each record, so
	 * the source is left untouched.
	 */
	public abstract Object copy(ChartModel model);
}
