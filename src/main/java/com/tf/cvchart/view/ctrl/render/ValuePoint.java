/*
 * An immutable pair. The constructor stores the index and the value exactly as given, without any
 * check.
 */
package com.tf.cvchart.view.ctrl.render;

/**
 * One slice of a pie-of-pie or bar-of-pie chart: the index of its point in the series (or the
 * point count for the slice standing for the whole second plot) and its value.
 */
final class ValuePoint {

    final int index;

    final double value;

    ValuePoint(int index, double value) {
        this.index = index;
        this.value = value;
    }
}
