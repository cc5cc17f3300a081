/*
 * Holds one series' trend line settings: the trend kind, order, period, intercept, forecast and
 * backcast distances, and whether the equation and R squared are shown.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The trend line of a series (BIFF SerAuxTrend).
 */
public class SerAuxTrendRec extends ChartDocument {
	public double backcast;
	public double backward;
	public double forecast;
	public double forward;
	public double intercept;
	public int lineStyle;
	public byte order;
	public int period;
	public boolean showEquation;
	public boolean showRSquared;
	public int trendType;
	public byte type;
	public int weight;
}
