/*
 * Holds an up or down bar's gap, border and fill, and deep-copies them into another chart model.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.FillEffectRec;
import com.tf.cvchart.doc.rec.LineFormatRec;

/**
 * The up or down bars of a chart group (BIFF DropBar and its records): the gap between bars in percent
 * of a bar's width, their border and their fill.
 */
public class DropBarDoc extends ChartObject {

	/**
	 * The gap between bars as a percent of one bar's width, so the default of 150 leaves a gap of
	 * one and a half bar widths.
	 */
	public short dropBarType = 150;

	public LineFormatRec lineFormat = new LineFormatRec();

	public AreaFormatRec areaFormat = new AreaFormatRec();

	/** the bars' gradient/picture fill (GelFrame), as AxisDocument.fillEffect; null when none */
	public FillEffectRec fillEffect;

	public DropBarDoc(ChartModel model) {
		super(model);
	}

	@Override
	public Object copy(ChartModel model) {
		DropBarDoc bar = new DropBarDoc(model);
		bar.dropBarType = dropBarType;
		// The border and area records are cloned without null checks, so both must be non-null;
		// only fillEffect is optional.
		bar.lineFormat = (LineFormatRec) lineFormat.clone();
		bar.areaFormat = (AreaFormatRec) areaFormat.clone();
		if (fillEffect != null)
			bar.fillEffect = (FillEffectRec) fillEffect.clone();
		return bar;
	}
}
