package com.tf.cvcalc.doc;

/**
 * A label of a series entry ({@link ValueSeriesRecord#labels}).
 */
public final class ChartLabel {
}
