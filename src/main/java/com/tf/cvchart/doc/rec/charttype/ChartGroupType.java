package com.tf.cvchart.doc.rec.charttype;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The chart type of a chart group (ChartGroup2.chartType): one subclass a kind of chart. ChartGroup2
 * works out its type code from the subclass and the flags it holds.
 */
public abstract class ChartGroupType extends ChartDocument {
}
