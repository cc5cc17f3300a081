/*
 * Holds the five values of an axis group record as plain fields, with no checks on their ranges.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The axis group record of a plot (BIFF AxisParent): which axis group (0 primary, 1 secondary) and the
 * four values of the plot's rectangle as the chart reader names them.
 */
public class PlotRec extends ChartDocument {
	public short ecMac;
	public int heightXInch;
	public int widthYInch;
	public int id;
	public int catBaseAlignment;
}
