/*
 * A plain pair of arrays filled by the split. Neither array is checked here for null or length.
 */
package com.tf.cvchart.view.ctrl.render;

/**
 * The points of a pie-of-pie or bar-of-pie chart split between the first pie (outer, whose last
 * slice stands for the second plot) and the second plot (inner).
 */
final class SliceGroup {

    ValuePoint[] outer;

    ValuePoint[] inner;
}
