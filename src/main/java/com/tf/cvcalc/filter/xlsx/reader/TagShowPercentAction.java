/*
 * Sets flag12 on the data label text of the series or point being read, from c:showPercent's val;
 * an absent val counts as on. Outside a series' c:dLbls or a c:dLbl the element is ignored,
 * because labelOf returns null there.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.SeriesFormat;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:dLbls/c:showPercent, c:dLbl/c:showPercent
 * </pre>
 * As TagShowValAction, for the percentage (fShowPct) (the label text record's flag12).
 */
class TagShowPercentAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagShowPercentAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		SeriesFormat label = TagShowValAction.labelOf(drawingMLChartImporter);
		if (label != null)
			label.shapeProps.flag12 = TagShowValAction.isOn(atts);
	}
}
