/*
 * Requires a public clone that returns Object, so a model can be copied through this interface
 * without knowing its class.
 */
package com.tf.cvcalc.doc;

/**
 * The model behind a host control shape ({@link CVHostControlShape}): a chart
 * ({@link ChartControlModel}) or an auto filter drop-down ({@link AutoFilterColumn}). A shape's
 * copy gets a clone of its model.
 */
public interface ControlModel extends Cloneable {
	Object clone();
}
