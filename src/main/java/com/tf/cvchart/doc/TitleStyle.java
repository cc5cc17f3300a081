/*
 * Holds a chart sheet's own records, deep-copied into another chart model when copy is called.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.ChartRec;
import com.tf.cvchart.doc.rec.PlotGrowthRec;
import com.tf.cvchart.doc.rec.SclRec;

/**
 * The chart sheet's own records: its position and size (Chart), its frame, its zoom (Scl) and how its
 * fonts grow (PlotGrowth).
 */
public class TitleStyle extends ChartObject {

	public ChartRec chartRec = new ChartRec();

	/**
	 * Null when the chart sheet has no frame.
	 */
	public AxisDocument axisDoc;

	public SclRec sclRec = new SclRec();

	public PlotGrowthRec plotGrowthRec = new PlotGrowthRec();

	public TitleStyle(ChartModel model) {
		super(model);
	}

	@Override
	public Object copy(ChartModel model) {
		TitleStyle style = new TitleStyle(model);
		// chartRec, sclRec and plotGrowthRec are cloned without null checks, so they must be set;
		// only axisDoc is optional.
		style.chartRec = (ChartRec) chartRec.clone();
		if (axisDoc != null)
			style.axisDoc = (AxisDocument) axisDoc.copy(model);
		style.sclRec = (SclRec) sclRec.clone();
		style.plotGrowthRec = (PlotGrowthRec) plotGrowthRec.clone();
		return style;
	}
}
