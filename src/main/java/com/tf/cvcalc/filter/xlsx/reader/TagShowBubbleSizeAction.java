/*
 * Sets flag13 on the data label text of the series or point being read, from c:showBubbleSize's
 * val; an absent val counts as on. Outside a series' c:dLbls or a c:dLbl the element is ignored,
 * because labelOf returns null there.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.SeriesFormat;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:dLbls/c:showBubbleSize, c:dLbl/c:showBubbleSize
 * </pre>
 * As TagShowValAction, for the bubble size (fShowBubbleSizes) (the label text record's flag13).
 */
class TagShowBubbleSizeAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagShowBubbleSizeAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		SeriesFormat label = TagShowValAction.labelOf(drawingMLChartImporter);
		if (label != null)
			label.shapeProps.flag13 = TagShowValAction.isOn(atts);
	}
}
