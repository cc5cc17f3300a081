/*
 * Holds a legend's records and deep-copies them into another chart model. The legend record, text
 * format and position start set, and the frame starts null.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.LegendRec;
import com.tf.cvchart.doc.rec.PosRec;

/**
 * The legend of a chart group (BIFF Legend and its records): the legend record, its frame, its text
 * and its position.
 */
public class ChartModel2 extends ChartObject {

	public LegendRec rec = new LegendRec();

	public AxisDocument frame;

	public SeriesFormat text;

	public PosRec pos = new PosRec((short) 5, (short) 2);

	public ChartModel2(ChartModel model) {
		super(model);
		// The text format is made for the same model the legend belongs to.
		text = new SeriesFormat(model);
	}

	@Override
	public Object copy(ChartModel model) {
		ChartModel2 legend = new ChartModel2(model);
		legend.rec = (LegendRec) rec.clone();
		if (frame != null)
			legend.frame = (AxisDocument) frame.copy(model);
		// A text set to null stays null in the copy; otherwise it is copied into the new model.
		legend.text = text == null ? null : (SeriesFormat) text.copy(model);
		if (pos != null)
			legend.pos = (PosRec) pos.clone();
		return legend;
	}
}
