/*
 * An abstract link between chart pieces and ChartObject; it adds nothing but the model-binding
 * constructor.
 */
package com.tf.cvchart.doc;

/**
 * A chart piece that belongs to a chart model (as {@link ChartObject}).
 */
public abstract class ChartModelObject extends ChartObject {
	public ChartModelObject(ChartModel model) {
		super(model);
	}
}
