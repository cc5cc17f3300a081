/*
 * Reads c:showLegendKey once and writes the result to up to two places. The first is the importer
 * flag that matches the parent element; the second is the label's flag1, when labelOf finds a
 * label.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.SeriesFormat;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:dLbls/c:showLegendKey, c:dLbl/c:showLegendKey
 * </pre>
 * As TagShowValAction, for the legend key beside the label (the label text record's flag1, fShowKey); the
 * importer also keeps whether the series' or the point's labels asked for it.
 */
class TagShowLegendKeyAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagShowLegendKeyAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		boolean on = TagShowValAction.isOn(atts);
		// The importer flag is set even where labelOf gives null, such as a c:dLbls under a whole
		// chart group, so those elements still leave a trace here.
		if ("dLbls".equals(drawingMLChartImporter.getParent()))
			drawingMLChartImporter.axisInformation.isDLblsShowLegendKey = on;
		else if ("dLbl".equals(drawingMLChartImporter.getParent()))
			drawingMLChartImporter.axisInformation.isDLblShowLegendKey = on;
		SeriesFormat label = TagShowValAction.labelOf(drawingMLChartImporter);
		if (label != null)
			label.shapeProps.flag1 = on;
	}
}
