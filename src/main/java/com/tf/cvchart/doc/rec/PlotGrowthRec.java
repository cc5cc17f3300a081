/*
 * Holds two growth factors that both default to one; for example, 0x18000 would mean one and a
 * half.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * BIFF PlotGrowth: how the fonts grow with the plot (16.16 fixed point; 0x10000 is one).
 */
public class PlotGrowthRec extends ChartDocument {
	public int horizontalGrowth = 0x10000;
	public int verticalGrowth = 0x10000;
}
