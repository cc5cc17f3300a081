package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * Marks the plot area of a chart (BIFF PlotArea); it carries no data.
 */
public class PlotRec extends ChartDocument {
}
