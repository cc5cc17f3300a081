/*
 * Sets flag14 on the data label text of the series or point being read, from c:showCatName's val;
 * an absent val counts as on. Outside a series' c:dLbls or a c:dLbl the element is ignored,
 * because labelOf returns null there.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.SeriesFormat;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:dLbls/c:showCatName, c:dLbl/c:showCatName
 * </pre>
 * As TagShowValAction, for the category name (fShowLabel) (the label text record's flag14).
 */
class TagShowCatNameAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagShowCatNameAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		SeriesFormat label = TagShowValAction.labelOf(drawingMLChartImporter);
		if (label != null)
			label.shapeProps.flag14 = TagShowValAction.isOn(atts);
	}
}
