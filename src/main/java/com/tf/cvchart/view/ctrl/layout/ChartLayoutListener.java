/*
 * A one-method callback; update carries no arguments, so an implementation reads any size or zoom
 * itself.
 */
package com.tf.cvchart.view.ctrl.layout;

/**
 * Lays the chart's view tree out again when the view asks for it (after a size or zoom change).
 */
public interface ChartLayoutListener {

    void update();
}
